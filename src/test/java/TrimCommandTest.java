import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Runs the command through the launcher in stubs/, as the host does, and reads the printed drawing.
 */
public class TrimCommandTest {

	static final String CROSS = "line 0 -5 0 0 5 0\nline 10 -5 0 10 5 0\n";

	/**
	 * Everything the launcher prints: the version, the prompts and the drawing afterwards.
	 */
	static String output(String drawing, String picks, String... options) throws Exception {
		Path file = Files.createTempFile("drawing", ".txt");
		Files.writeString(file, drawing);
		String[] args = new String[options.length + 1];
		args[0] = file.toString();
		System.arraycopy(options, 0, args, 1, options.length);
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(picks.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(bytes, true, "UTF-8"));
			TrimLauncher.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
			Files.delete(file);
		}
		return bytes.toString("UTF-8");
	}

	/**
	 * The drawing printed after the command, one object a line.
	 */
	static String run(String drawing, String picks, String... options) throws Exception {
		return output(drawing, picks, options).lines().filter(l -> l.matches("\\d+ .*"))
				.collect(Collectors.joining("\n"));
	}

	@Test
	public void trimKeepsThePartsOutsideTheBounds() throws Exception {
		assertEquals("1 line 0 -5 0 0 5 0\n2 line 10 -5 0 10 5 0\n4 line -5 0 0 0 0 0\n5 line 10 0 0 15 0 0",
				run(CROSS + "line -5 0 0 15 0 0\n", "1 2\n3 5 0 0\n\n"));
		assertEquals("1 line 0 -5 0 0 5 0\n2 line 10 -5 0 10 5 0\n4 line -5 0 0 0 0 0\n5 pline 10 3 0 15 3 0 15 0 0",
				run(CROSS + "pline -5 0 0 5 0 0 5 3 0 15 3 0 15 0 0\n", "1 2\n3 5 3 0\n\n"));
		// a quarter circle from 0 to 90 degrees, cut at 60 degrees by x = 5, picked at 30 degrees
		assertEquals("1 line 5 -20 0 5 20 0\n3 elarc 0 0 0 10 0 0 0 10 0 1.0472 1.5708",
				run("line 5 -20 0 5 20 0\nelarc 0 0 0 10 0 0 0 10 0 0 1.5707963\n", "1\n2 8.66 5 0\n\n"));
		// picked just below its start at angle 0: the part from the start to the cut goes
		assertEquals("1 line 3 -10 0 3 10 0\n3 elarc 0 0 0 5 0 0 0 5 0 0.9273 1.5708",
				run("line 3 -10 0 3 10 0\nelarc 0 0 0 5 0 0 0 5 0 0 1.5707963267948966\n", "1\n2 5 -0.05 0\n\n"));
		// a circle whose plane faces -z, cut by x = 3 at (3, -4) and (3, 4): the cap at the pick goes
		assertEquals("1 line 3 -10 0 3 10 0\n3 elarc 0 0 0 5 0 0 0 -5 0 0.9273 5.3559",
				run("line 3 -10 0 3 10 0\nelarc 0 0 0 5 0 0 0 -5 0 0 0\n", "1\n2 5 0 0\n\n"));
		// a closed circle across both lines, picked at its top: the arc from the upper left hit
		// round the bottom to the upper right hit stays
		assertEquals("1 line 0 -5 0 0 5 0\n2 line 10 -5 0 10 5 0\n4 elarc 5 0 0 11 0 0 5 6 0 2.5559 0.5857",
				run(CROSS + "elarc 5 0 0 11 0 0 5 6 0 0 0\n", "1 2\n3 5 6 0\n\n"));
	}

	@Test
	public void trimCutsAtEllipsesAndArcs() throws Exception {
		// a line at an ellipse turned by 45 degrees with semi-axes 4 and 2: hits at x = ±2.5298
		assertEquals("1 elarc 0 0 0 2.8284 2.8284 0 -1.4142 1.4142 0 0 0\n3 line -10 0 0 -2.5298 0 0\n4 line 2.5298 0 0 10 0 0",
				run("elarc 0 0 0 2.828427 2.828427 0 -1.414214 1.414214 0 0 0\nline -10 0 0 10 0 0\n", "1\n2 0 0 0\n\n"));
		// the ellipse at the line: the upper half goes, the half from 135 to 315 degrees of its
		// own axes stays
		assertEquals("2 line -10 0 0 10 0 0\n3 elarc 0 0 0 2.8284 2.8284 0 -1.4142 1.4142 0 2.3562 5.4978",
				run("elarc 0 0 0 2.828427 2.828427 0 -1.414214 1.414214 0 0 0\nline -10 0 0 10 0 0\n", "2\n1 1 1 0\n\n"));
		// an upper half circle at the left half of a circle that meets it at (3, 4)
		assertEquals("2 elarc 6 0 0 11 0 0 6 5 0 1.5708 4.7124\n3 elarc 0 0 0 5 0 0 0 5 0 0 0.9273",
				run("elarc 0 0 0 5 0 0 0 5 0 0 3.14159265\nelarc 6 0 0 11 0 0 6 5 0 1.5707963 4.712389\n", "2\n1 0 5 0\n\n"));
		// a circle on edge at z = 2 covers x = 5 to 15 in the view, so x = 16 is cut by y = -2 alone
		assertTrue(run("elarc 10 0 2 13 0 6 6 0 5 0 0\nline 0 -2 0 20 -2 0\nline 16 -5 0 16 5 0\n", "1 2\n3 16 3 0\n\n")
				.endsWith("\n4 line 16 -5 0 16 -2 0"));
	}

	@Test
	public void extendLengthensTheEndNearerThePick() throws Exception {
		String drawing = "line 0 0 0 5 0 0\nline 10 -5 0 10 5 0\nline 20 -5 0 20 5 0\nline -3 -5 0 -3 5 0\n";
		assertTrue(run(drawing, "2 3 4\n1 4 0 0\n\n", "-a", "e=1").endsWith("\n5 line 0 0 0 10 0 0"));
		assertTrue(run(drawing, "2 3 4\n1 1 0 0\n\n", "-a", "e=1").endsWith("\n5 line -3 0 0 5 0 0"));
		// a bounding object beyond one end only: that end is extended, wherever the pick is
		assertTrue(run(drawing, "4\n1 4 0 0\n\n", "-a", "e=1").endsWith("\n5 line -3 0 0 5 0 0"));
		// nothing ahead: the line stays as it was
		assertTrue(run("line 0 0 0 5 0 0\nline 1 -5 0 1 5 0\n", "2\n1 4 0 0\n\n", "-a", "e=1")
				.startsWith("1 line 0 0 0 5 0 0\n"));
		// a polyline whose first segment stands vertical in the view: its far end still reaches x = 10
		assertTrue(run("pline 0 0 5 0 0 0 5 0 0\nline 10 -5 0 10 5 0\n", "2\n1 4 0 0\n\n", "-a", "e=1")
				.endsWith("\n3 pline 0 0 5 0 0 0 10 0 0"));
	}

	@Test
	public void extendArc() throws Exception {
		// the quarter circle reaches round to the line at 180 degrees
		assertTrue(run("elarc 0 0 0 5 0 0 0 5 0 0 1.5\nline -10 0 0 10 0 0\n", "2\n1 0 5 0\n\n", "-a", "e=1")
				.endsWith("\n3 elarc 0 0 0 5 0 0 0 5 0 0 3.1416"));
		// nothing ahead: the arc is written again as it was, not as a closed ellipse
		assertTrue(run("elarc 0 0 0 5 0 0 0 5 0 0 1.5\nline 20 0 0 20 1 0\n", "2\n1 5 0 0\n\n", "-a", "e=1")
				.endsWith("\n3 elarc 0 0 0 5 0 0 0 5 0 0 1.5"));
		// the first line met going outward wins, not one nearer the other way round the circle
		String arc = "elarc 0 0 0 5 0 0 0 5 0 0 0.5\nline -4.9 0.5 0 -4.9 2 0\n";
		assertTrue(run(arc + "line 4.9 -0.5 0 4.9 -2 0\n", "2 3\n1 4.5 2.2 0\n\n", "-a", "e=1")
				.endsWith("\n4 elarc 0 0 0 5 0 0 0 5 0 0 2.9413"));
		assertTrue(run(arc + "line 3 3.5 0 4 3.5 0\n", "2 3\n1 4.9 0.3 0\n\n", "-a", "e=1")
				.endsWith("\n4 elarc 0 0 0 5 0 0 0 5 0 2.9413 0.5"));
	}

	@Test
	public void theVFlagOpensTheBoundingEnds() throws Exception {
		String drawing = "line -5 0 0 5 0 0\nline 0 1 0 0 5 0\n";
		String cut = "2 line 0 1 0 0 5 0\n3 line -5 0 0 0 0 0";
		String uncut = "2 line 0 1 0 0 5 0";
		assertEquals(cut, run(drawing, "2\n1 3 0 0\n\n", "-a", "V = 1"));
		// without the flag a trim with no cut removes the picked object
		assertEquals(uncut, run(drawing, "2\n1 3 0 0\n\n", "-a", "v=0"));
		assertEquals(uncut, run(drawing, "2\n1 3 0 0\n\n"));
		assertEquals(uncut, run(drawing, "2\n1 3 0 0\n\n", "-a", "v"));
	}

	@Test
	public void boundingObjectsComeFromTheSelectionOrAPick() throws Exception {
		String drawing = CROSS + "line -5 0 0 15 0 0\n";
		String out = output(drawing, "3 5 0 0\n\n", "-s", "9,1,2");
		assertTrue(!out.contains("Select bounding objects") && out.contains("4 line -5 0 0 0 0 0\n5 line 10 0 0 15 0 0"));
		// a selection of nothing the command can use falls back to a pick
		out = output(drawing, "1 2\n3 5 0 0\n\n", "-s", "9");
		assertTrue(out.contains("Select bounding objects") && out.contains("4 line -5 0 0 0 0 0\n5 line 10 0 0 15 0 0"));
	}

	@Test
	public void pickingABoundingObjectAsksAgainAndAnEmptyPickEnds() throws Exception {
		String out = output(CROSS + "line -5 0 0 15 0 0\n", "1 2\n1 0 0 0\n3 5 0 0\n\n");
		assertEquals(4, out.split("Select object for trim", -1).length);
		assertTrue(out.endsWith("4 line -5 0 0 0 0 0\n5 line 10 0 0 15 0 0\n"));
		assertEquals("1 line 0 -5 0 0 5 0\n2 line 10 -5 0 10 5 0", run(CROSS, "\n"));
	}

	@Test
	public void eachLanguageTableGivesThePrompts() throws Exception {
		String[][] prompts = {
			{"0409", "Select bounding objects", "Select object for extend"},
			{"0410", "Seleziona gli oggetti limite", "Seleziona l'oggetto per estendi"},
			{"0419", "Выберите ограничивающие объекты", "Выберите объект для вытягивания"},
			{"0426", "Izvēlēties ierobežojošos objektus", "Izvēlēties objektu izstiepšanai"},
		};
		for (String[] p : prompts) {
			String out = output(CROSS, "1\n\n", "-l", p[0], "-a", "e=1");
			assertTrue(out.contains(p[1] + "\n" + p[2] + "\n"), p[0]);
		}
		assertTrue(output(CROSS, "1\n\n", "-l", "0419").contains("Выберите объект для отсечения"));
	}
}
