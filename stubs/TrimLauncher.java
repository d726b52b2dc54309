/*
 * Stand-in of the CAD host program's part in a run of the command: loads a drawing file, loads a
 * language table, runs TrimPlg with the picks from standard input and prints the drawing.
 *
 * Usage: TrimLauncher drawing [-a arguments] [-s id,id,...] [-l 0409|0410|0419|0426]
 *
 * A drawing has one object a line, with ids 1, 2, ... in file order:
 *   line x1 y1 z1 x2 y2 z2
 *   pline x1 y1 z1 ... xn yn zn
 *   elarc cx cy cz ax ay az bx by bz start end
 * where a and b are the end points of the two axes and the angles are in radians from the first
 * axis toward the second. The drawing is printed in the same format, each line led by the id.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class TrimLauncher {

	public static void main(String[] args) throws Exception {
		String arguments = null;
		int[] selection = null;
		String language = "0409";
		for (int i = 1; i + 1 < args.length; i += 2) {
			if (args[i].equals("-a")) {
				arguments = args[i + 1];
			} else if (args[i].equals("-s")) {
				selection = Arrays.stream(args[i + 1].split(",")).mapToInt(Integer::parseInt).toArray();
			} else if (args[i].equals("-l")) {
				language = args[i + 1];
			}
		}
		bCAD.open(arguments, selection);
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			if (!line.trim().isEmpty()) {
				bCAD.add(parse(line.trim().split("\\s+")));
			}
		}
		Class.forName("TrimPlg" + language).getMethod("init", StringTable.class).invoke(null, bCAD.stringTable);
		TrimPlg command = new TrimPlg();
		System.out.println("TrimPlg version " + command.getVersion());
		command.bcadmain(1);
		for (Map.Entry<Integer, OBJECT> entry : bCAD.drawing.entrySet()) {
			System.out.println(entry.getKey() + " " + format(entry.getValue()));
		}
	}

	private static OBJECT parse(String[] words) {
		double[] v = new double[words.length - 1];
		for (int i = 0; i < v.length; ++i) {
			v[i] = Double.parseDouble(words[i + 1]);
		}
		if (words[0].equals("elarc")) {
			ELARC arc = new ELARC();
			arc.center = Arrays.copyOfRange(v, 0, 3);
			arc.X_axis = Arrays.copyOfRange(v, 3, 6);
			arc.Y_axis = Arrays.copyOfRange(v, 6, 9);
			arc.b_angle = v[9];
			arc.e_angle = v[10];
			return arc;
		}
		XPLINE line = new XPLINE();
		line.body = v;
		return line;
	}

	private static String format(OBJECT obj) {
		double[] v;
		String name;
		if (obj instanceof ELARC) {
			ELARC arc = (ELARC) obj;
			name = "elarc";
			v = new double[11];
			System.arraycopy(arc.center, 0, v, 0, 3);
			System.arraycopy(arc.X_axis, 0, v, 3, 3);
			System.arraycopy(arc.Y_axis, 0, v, 6, 3);
			v[9] = arc.b_angle;
			v[10] = arc.e_angle;
		} else {
			v = ((XPLINE) obj).body;
			name = v.length == 6 ? "line" : "pline";
		}
		StringBuilder s = new StringBuilder(name);
		for (double d : v) {
			String n = String.format(Locale.ROOT, "%.4f", d).replaceAll("\\.?0+$", "");
			s.append(' ').append(n.equals("-0") ? "0" : n);
		}
		return s.toString();
	}
}
