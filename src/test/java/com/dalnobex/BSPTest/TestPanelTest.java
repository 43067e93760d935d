/*
 * Drives the BTE window as a user would. open starts TestPanel in nominimize mode and waits for
 * its frame. click finds a button or menu item by its text anywhere in a component tree and
 * presses it later on the event thread, and dialog polls the open windows for a showing JDialog
 * with a given title. Reads of Swing state go through onEdt so they run on the event dispatch
 * thread, and waitFor polls every 50 ms for up to 60 s. Each test writes run-directory files
 * through RunDirectoryFiles, and @After disposes the open windows and restores those files.
 */
package com.dalnobex.BSPTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The window jobs, through TestPanel as StartTest opens it (run under Xvfb). */
public class TestPanelTest
{
	/**
	 * The example package under assertions; its node is row 1 of the tree.
	 */
	private static final String EXAMPLE = "Enroll_Verify_Payload";
	/**
	 * Printed in the results area when a run ends; waitForTheEnd waits for it.
	 */
	private static final String END = "======== End Test Run ===========";
	/**
	 * The bte.properties fields that Run Test requires; without tester, the Mandatory Fields
	 * dialog appears, as a test below shows.
	 */
	private static final String MANDATORY = "labName=Lab\nbspProduct=" + Packages.FINGERPRINT
		+ "\nctsIDField=CTS-1\ntester=Ann\n";

	private final RunDirectoryFiles files;
	private TestPanel panel;

	public TestPanelTest() throws Exception
	{
		// Files that the tests write or that a run produces are snapshotted here, so that restore
		// puts each one back or deletes it.
		files = new RunDirectoryFiles("bte.properties", "timeout.properties", "_WhiteListBSPs.txt",
			"_lastlog.xml", "machine.guid", "message/" + EXAMPLE + ".msg", "assertions/W_a.xml",
			"assertions/W_b.xml", "save/_saved_log.xml");
	}

	@After
	public void closeWindow() throws Exception
	{
		// Dialogs left open by a failing test are disposed too, so the next open does not find
		// stale windows.
		for (Window window : Window.getWindows())
			window.dispose();
		files.restore();
		// The message directory is removed after restore has deleted the .msg file in it;
		// File.delete does nothing to a directory that still holds files.
		new File("message").delete();
	}

	// ---- driving the window ----

	private static <T> T onEdt(final Callable<T> call) throws Exception
	{
		// A one-element array carries the result out of the anonymous Runnable, which can only
		// read final locals.
		final Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					result[0] = call.call();
				}
				catch (Exception e)
				{
					// Wrapped so that invokeAndWait rethrows it in the test thread as an
					// InvocationTargetException.
					throw new RuntimeException(e);
				}
			}
		});
		return (T) result[0];
	}

	private static void later(Runnable action)
	{
		// Clicks go through invokeLater, because a click may show a modal dialog whose loop would
		// keep invokeAndWait from returning.
		SwingUtilities.invokeLater(action);
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		// The condition runs on the test thread every 50 ms, and the test fails after 60 s.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(50))
			if (condition.call())
				return;
		throw new AssertionError("timed out waiting for " + what);
	}

	private void open() throws Exception
	{
		// Clearing frame first makes the wait below see the new window and not one from an earlier
		// open in the same test.
		TestPanel.frame = null;
		TestPanel.run("nominimize");
		waitFor("the window", new Callable<Boolean>()
		{
			public Boolean call()
			{
				return TestPanel.frame != null && TestPanel.frame.isShowing();
			}
		});
		// The frame's window listeners are searched for the TestPanel instance, and the last match
		// found is kept.
		for (Object listener : TestPanel.frame.getWindowListeners())
			if (listener instanceof TestPanel)
				panel = (TestPanel) listener;
	}

	/**
	 * Recurses through the component tree; a JMenu keeps its items in a popup that getComponents
	 * does not return, so its direct menu items are added as well.
	 */
	private static List<Component> all(Container container, Class type)
	{
		List<Component> found = new ArrayList<Component>();
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c))
				found.add(c);
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		if (container instanceof JMenu)
			for (Component c : ((JMenu) container).getMenuComponents())
				if (type.isInstance(c))
					found.add(c);
		return found;
	}

	/**
	 * Presses the first button in tree order whose text matches exactly, and returns before the
	 * click has run.
	 */
	private static void click(Container container, final String text) throws Exception
	{
		for (Component c : all(container, AbstractButton.class))
			if (text.equals(((AbstractButton) c).getText()))
			{
				final AbstractButton button = (AbstractButton) c;
				later(new Runnable()
				{
					public void run()
					{
						button.doClick();
					}
				});
				return;
			}
		throw new AssertionError("no button " + text);
	}

	private static void menu(String item) throws Exception
	{
		click(TestPanel.frame.getJMenuBar(), item);
	}

	/**
	 * If several showing dialogs share the title, the last one in Window.getWindows order is
	 * taken.
	 */
	private static JDialog dialog(final String title) throws Exception
	{
		final JDialog[] found = new JDialog[1];
		waitFor("the dialog " + title, new Callable<Boolean>()
		{
			public Boolean call()
			{
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
						found[0] = (JDialog) window;
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static void close(final JDialog dialog) throws Exception
	{
		click(dialog, "OK");
		// Waits until the dialog is gone so that the next lookup by title does not find it again.
		waitFor("the dialog to close", () -> !dialog.isShowing());
	}

	private static String message(JDialog dialog)
	{
		// Returns the first JOptionPane's message as text; a dialog without a JOptionPane makes
		// get(0) throw.
		return String.valueOf(((JOptionPane) all(dialog.getContentPane(), JOptionPane.class).get(0)).getMessage());
	}

	private static String results() throws Exception
	{
		return onEdt(new Callable<String>()
		{
			public String call()
			{
				return TestPanel.textArea.getText();
			}
		});
	}

	private static String counters() throws Exception
	{
		return onEdt(new Callable<String>()
		{
			public String call()
			{
				return TestPanel.labelTestRunErrFail.getText();
			}
		});
	}

	private void waitForTheEnd() throws Exception
	{
		// The end text alone is not enough, because the next action also needs Run Test enabled
		// again, so both are awaited.
		waitFor("the end of the run", () -> results().contains(END) && panel.runButton.isEnabled());
	}

	private void chooseBsp(final String bsp) throws Exception
	{
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				panel.comboBSP.setSelectedItem(bsp);
				return null;
			}
		});
	}

	private static CheckNode node(int row)
	{
		// Rows count from the root: row 0 is the assertions directory node and row 1 the first
		// package.
		return (CheckNode) TestPanel.tree.getPathForRow(row).getLastPathComponent();
	}

	private static void clickRow(final int row) throws Exception
	{
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// The click lands in the middle of the row; a row that is not shown gives null
				// bounds and a NullPointerException.
				Rectangle r = TestPanel.tree.getRowBounds(row);
				TestPanel.tree.dispatchEvent(new MouseEvent(TestPanel.tree, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
				return null;
			}
		});
	}

	private static List<String> treeNames() throws Exception
	{
		return onEdt(new Callable<List<String>>()
		{
			public List<String> call()
			{
				List<String> names = new ArrayList<String>();
				// Only the root's direct children are listed, by their toString.
				for (int i = 0; i < TestPanel.tree.getModel().getChildCount(TestPanel.tree.getModel().getRoot()); i++)
					names.add(String.valueOf(TestPanel.tree.getModel().getChild(TestPanel.tree.getModel().getRoot(), i)));
				return names;
			}
		});
	}

	private static List<String> bspList(final TestPanel panel) throws Exception
	{
		return onEdt(new Callable<List<String>>()
		{
			public List<String> call()
			{
				List<String> items = new ArrayList<String>();
				// The items include the empty first entry that the combo holds before a BSP is
				// chosen.
				for (int i = 0; i < panel.comboBSP.getItemCount(); i++)
					items.add((String) panel.comboBSP.getItemAt(i));
				return items;
			}
		});
	}

	private static Properties load(String name) throws Exception
	{
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(name);
		props.load(in);
		in.close();
		return props;
	}

	private static String fileText(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(name).toPath()), "UTF-8");
	}

	private static String examplePackageWithAssertion(String name)
	{
		// Builds a package with one assertion called name and one condition comparing 1 with 1, so
		// running it passes; the package name is name plus _pkg, which callers replace to test the
		// Package Name view.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package name=\"" + name + "_pkg\">\n"
			+ "\t<assertion name=\"" + name + "\">\n\t\t<description>Passes</description>\n\t</assertion>\n"
			+ "\t<activity name=\"Main\">\n\t\t<assert_condition>\n\t\t\t<description>Passes</description>\n"
			+ "\t\t\t<equal value1=\"1\" value2=\"1\"/>\n\t\t</assert_condition>\n\t</activity>\n</package>\n";
	}

	// ---- the jobs ----

	@Test
	public void theBspListHoldsTheInstalledBspsOrOnlyTheWhitelistedOnes() throws Exception
	{
		open();
		// Without a whitelist, the list holds an empty entry and both installed BSPs.
		assertEquals(Arrays.asList("", Packages.FINGERPRINT, Packages.PASSWORD), bspList(panel));

		// With a whitelist, only the listed BSPs that are installed remain, so the unknown name
		// does not appear.
		files.write("_WhiteListBSPs.txt", Packages.PASSWORD + "\nNo such BSP\n");
		open();
		assertEquals(Arrays.asList("", Packages.PASSWORD), bspList(panel));
	}

	@Test
	public void theTreeNamesEachPackageAsChosenAndItsRootChecksAll() throws Exception
	{
		// Two packages share the name W_pkg to check that nodes with equal names keep their own
		// files; the default view lists Middle before Q although Q's file W_a comes first.
		files.write("assertions/W_a.xml", examplePackageWithAssertion("Q").replace("Q_pkg", "W_pkg"));
		files.write("assertions/W_b.xml", examplePackageWithAssertion("Middle").replace("Middle_pkg", "W_pkg"));
		open();

		assertEquals(new File("assertions").getCanonicalPath(), String.valueOf(node(0).getUserObject()));
		assertEquals(Arrays.asList(EXAMPLE, "Middle", "Q"), treeNames());
		menu("Package Name");
		waitFor("package names", () -> treeNames().contains("W_pkg"));
		assertEquals(Arrays.asList(EXAMPLE, "W_pkg", "W_pkg"), treeNames());
		assertEquals("each node keeps its own file", new HashSet<String>(Arrays.asList("W_a.xml", "W_b.xml")),
			new HashSet<String>(Arrays.asList(node(2).getFileName(), node(3).getFileName())));
		menu("File Name");
		waitFor("file names", () -> treeNames().contains("W_a.xml"));
		assertEquals(Arrays.asList(EXAMPLE + ".xml", "W_a.xml", "W_b.xml"), treeNames());

		// Row 0 is the root, and checking it checks all three packages; after one row is
		// unchecked, clicking the root again clears the rest.
		clickRow(0);
		assertTrue(node(1).isSelected() && node(2).isSelected() && node(3).isSelected());
		clickRow(2);
		assertFalse(node(2).isSelected());
		clickRow(0);
		assertFalse(node(0).isSelected() || node(1).isSelected() || node(3).isSelected());
	}

	@Test
	public void runTestRunsTheCheckedPackageAndShowsItsResult() throws Exception
	{
		// With the mandatory fields and a .msg file named after the package, Run Test first shows
		// that text in a dialog titled with the package name, and the run goes on after OK.
		files.write("bte.properties", MANDATORY);
		files.write("message/" + EXAMPLE + ".msg", "Put a finger on the sensor.\n");
		open();
		chooseBsp(Packages.FINGERPRINT);
		clickRow(1);

		click(TestPanel.frame.getContentPane(), "Run Test");
		JDialog shown = dialog(EXAMPLE);
		assertEquals("Put a finger on the sensor.\n", message(shown));
		click(shown, "OK");
		waitForTheEnd();

		String results = results();
		assertTrue(results, results.contains("Package: " + EXAMPLE + "\n"));
		assertTrue(results, results.contains("Assertion: " + EXAMPLE + "\n"));
		// Each results line reads "description =  pass", with two spaces before the verdict, and
		// ends in a newline.
		assertTrue(results, results.contains("BioSPI_ModuleLoad returns BioAPI_OK =  pass\n"
			+ "BioSPI_ModuleAttach returns BioAPI_OK =  pass\n"));
		assertTrue(results, results.contains("BioSPI_Verify returns the payload given to BioSPI_Enroll =  pass\n"
			+ "BioSPI_ModuleDetach returns BioAPI_OK =  pass\n"
			+ "BioSPI_ModuleUnload returns BioAPI_OK =  pass\n"));
		assertTrue(results, results.contains("Assertion Status....PASS"));
		assertTrue(results, results.contains("Test Duration: "));
		// startsWith ignores whatever the label shows after the Errors count.
		assertTrue(counters(), counters().startsWith("Runs: 1   Pass: 1   Fail: 0   Undecided: 0   Errors: 0"));
		assertEquals(CheckNode.SUCCESS, node(1).getStatus());
		assertTrue(node(1).getStatusText().contains("BioSPI_Enroll returns BioAPI_OK =  pass<BR>"));
		// The run writes its XML log to _lastlog.xml, which the files snapshot restores
		// afterwards.
		String log = fileText("_lastlog.xml");
		assertTrue(log, log.contains("<assertion_name>" + EXAMPLE + "</assertion_name>"));
		assertTrue(log, log.contains("A template enrolled with a payload matches a later sample"));
		assertTrue(log, log.contains("conformance='pass'"));
		assertTrue(log, log.matches("(?s).*<name>BioSPI_ModuleLoad</name>.*<name>BioSPI_ModuleUnload</name>.*"));
		assertTrue(log, log.contains("<Tester>Ann</Tester>"));
	}

	@Test
	public void runTestAsksForTheMandatoryFieldsAndAboutADifferentProductName() throws Exception
	{
		// Without tester, the first Run Test stops at the Mandatory Fields dialog; the second has
		// every field but names a product other than the chosen BSP.
		files.write("bte.properties", "labName=Lab\nbspProduct=Other product\nctsIDField=CTS-1\n");
		open();
		chooseBsp(Packages.FINGERPRINT);
		clickRow(1);
		click(TestPanel.frame.getContentPane(), "Run Test");
		close(dialog("Mandatory Fields"));
		waitForTheEnd();

		files.write("bte.properties", "labName=Lab\nbspProduct=Other product\nctsIDField=CTS-1\ntester=Ann\n");
		click(TestPanel.frame.getContentPane(), "Run Test");
		JDialog ask = dialog("Product Name");
		assertTrue(message(ask).startsWith("The Product Name (Other product) and the choosen BSP (" + Packages.FINGERPRINT));
		// This answer writes the chosen BSP into bspProduct, which is checked at the end, and lets
		// the run go on.
		click(ask, "Change the Product Name and Continue Testing");
		waitFor("the run", () -> results().contains("Assertion Status....PASS"));
		waitForTheEnd();
		assertEquals(Packages.FINGERPRINT, load("bte.properties").getProperty("bspProduct"));
	}

	@Test
	public void runTestRefusesToRunWithoutABsp() throws Exception
	{
		open();
		// No BSP is chosen, so the combo keeps its empty entry.
		clickRow(1);
		click(TestPanel.frame.getContentPane(), "Run Test");

		JDialog refusal = dialog("Run Test");
		assertTrue(message(refusal).startsWith("No BSP Provider chosen"));
		click(refusal, "OK");
		// The refused run still prints the end line but never the start line, and it leaves the
		// node at NOTRUN.
		waitForTheEnd();
		assertFalse(results().contains("Starting Test Run"));
		assertEquals(CheckNode.NOTRUN, node(1).getStatus());
	}

	@Test
	public void cancelStopsTheRunBeforeTheNextPackage() throws Exception
	{
		files.write("bte.properties", MANDATORY);
		files.write("message/" + EXAMPLE + ".msg", "Put a finger on the sensor.\n");
		files.write("assertions/W_b.xml", examplePackageWithAssertion("W_second"));
		open();
		chooseBsp(Packages.FINGERPRINT);
		// Row 0 checks both packages, the example and W_second, so the second package waits behind
		// the first package's message dialog.
		clickRow(0);

		click(TestPanel.frame.getContentPane(), "Run Test");
		JDialog shown = dialog(EXAMPLE);
		// Cancel is pressed while the message dialog holds the first package; the run reports the
		// cancel at once but ends only after OK, so Run Test stays disabled until then.
		click(TestPanel.frame.getContentPane(), "Cancel");
		waitFor("the cancel", () -> results().contains("!!!! TEST RUN CANCELLED !!!!"));
		assertFalse("Run waits for the cancelled run to end", onEdt(() -> panel.runButton.isEnabled()));
		click(shown, "OK");
		waitForTheEnd();

		String results = results();
		assertTrue(results, results.contains("!!!! TEST RUN CANCELLED !!!!"));
		// A single Assertion Status line shows that the second package never ran, and its node
		// stays at NOTRUN.
		assertEquals(results, results.indexOf("Assertion Status...."), results.lastIndexOf("Assertion Status...."));
		assertTrue(counters(), counters().startsWith("Runs: 1 "));
		assertEquals(CheckNode.NOTRUN, node(2).getStatus());
	}

	@Test
	public void propertiesEditsBteProperties() throws Exception
	{
		files.write("bte.properties", "labName=Old Lab\n");
		open();
		menu("Properties");
		JDialog dialog = dialog("BTE Properties");
		final List<Component> fields = all(dialog.getContentPane(), JTextField.class);
		// The dialog has 21 text fields, with labName at index 0 and tester at index 20; saving
		// writes all 21 keys although the file held only one.
		assertEquals(21, fields.size());
		assertEquals("Old Lab", ((JTextField) fields.get(0)).getText());
		onEdt(() -> {
			((JTextField) fields.get(0)).setText("New Lab");
			((JTextField) fields.get(20)).setText("Ann");
			return null;
		});
		click(dialog, "OK");
		waitFor("the dialog to close", () -> !dialog.isShowing());

		Properties saved = load("bte.properties");
		assertEquals(21, saved.size());
		assertEquals("New Lab", saved.getProperty("labName"));
		assertEquals("Ann", saved.getProperty("tester"));
	}

	@Test
	public void timeoutValuesEditsTimeoutPropertiesWhichTheBspInterfaceReads() throws Exception
	{
		open();
		menu("Timeout Values");
		JDialog dialog = dialog("BTE Timeout Values");
		final List<Component> fields = all(dialog.getContentPane(), JTextField.class);
		// Eight timeout fields: the first is Timeout and the last FARRequested, and the values
		// 1000 to 1007 tie each field to its key in the saved file.
		assertEquals(8, fields.size());
		onEdt(() -> {
			for (int i = 0; i < 8; i++)
				((JTextField) fields.get(i)).setText(String.valueOf(1000 + i));
			return null;
		});
		click(dialog, "OK");
		waitFor("the dialog to close", () -> !dialog.isShowing());

		Properties saved = load("timeout.properties");
		assertEquals("1000", saved.getProperty("Timeout"));
		assertEquals("1007", saved.getProperty("FARRequested"));
		// A newly built BSPInterface has _timeout from the first field (1000) and _capturetimeout
		// from the fifth (1004).
		BSPInterface bsp = new BSPInterface();
		assertEquals(1000, bsp._timeout);
		assertEquals(1004, bsp._capturetimeout);
	}

	@Test
	public void theXmlLogIsShownAndSavedAfterARun() throws Exception
	{
		open();
		menu("View Log File");
		// Before any run, View Log File shows a Log File message instead of the log.
		JDialog none = dialog("Log File");
		assertTrue(message(none).startsWith("Currently no log file"));
		close(none);

		clickRow(1);
		click(TestPanel.frame.getContentPane(), "Run Test");
		// No BSP is chosen, so Run Test is refused, yet View Log File afterwards shows an XML log.
		close(dialog("Run Test"));
		waitForTheEnd();

		menu("View Log File");
		JDialog view = dialog("View XML Log");
		String shown = ((JTextArea) all(view.getContentPane(), JTextArea.class).get(0)).getText();
		assertTrue(shown, shown.contains("<conformance_test_log"));
		close(view);

		final File target = new File("save/_saved_log.xml");
		files.write(target.getPath(), "old");
		// The first pass answers No to the overwrite question and the file keeps "old"; the second
		// answers Yes and the log replaces it.
		for (String answer : new String[] {"No", "Yes"})
		{
			menu("Save XML Log");
			final JFileChooser chooser = (JFileChooser) all(dialog("Save").getContentPane(), JFileChooser.class).get(0);
			// The selection is approved later on the event thread because the Save chooser is
			// modal; the Overwrite File dialog it opens is then answered.
			later(() -> {
				chooser.setSelectedFile(target.getAbsoluteFile());
				chooser.approveSelection();
			});
			click(dialog("Overwrite File"), answer);
			if (answer.equals("No"))
			{
				waitFor("the chooser to close", () -> !chooser.isShowing());
				assertEquals("old", fileText(target.getPath()));
			}
		}
		waitFor("the saved log", () -> fileText(target.getPath()).contains("<conformance_test_log"));
	}

	@Test
	public void clearEmptiesTheResultsAndTheCounters() throws Exception
	{
		open();
		// Adds a result and counts a run through the static methods, then the menu clears both,
		// leaving a single newline in the area.
		TestPanel.writeTestResults("a result", true);
		TestPanel.updateStats(1);
		menu("Clear Test Results Window");

		waitFor("the results to clear", () -> TestPanel.textArea.getText().equals("\n"));
		// The cleared label keeps its captions with blank counts.
		assertEquals("Runs:    Pass:    Fail:    Undecided:   Error:   ", counters());
	}

	@Test
	public void showInstalledBspsListsTheInstalledOrWhitelistedBsps() throws Exception
	{
		open();
		menu("Show Installed BSPs");
		JDialog installed = dialog("Installed BSPs");
		assertEquals(Packages.FINGERPRINT + "\n" + Packages.PASSWORD + "\n", message(installed));
		close(installed);

		files.write("_WhiteListBSPs.txt", Packages.FINGERPRINT + "\nNo such BSP\n");
		menu("Show Installed BSPs");
		installed = dialog("Installed BSPs");
		assertEquals(Packages.FINGERPRINT + "\n", message(installed));
		close(installed);
	}

	@Test
	public void aboutShowsTheVersion() throws Exception
	{
		open();
		menu("About");
		JDialog about = dialog("About BTE");
		assertTrue(message(about).contains("Version 1.1"));
		close(about);
	}

	@Test
	public void exitAndTheCloseBoxStopBioApiAndEndTheProgram() throws Exception
	{
		// Exit ends the JVM, so WindowExit drives the window in a child java process, with
		// target/native as the library path.
		String java = System.getProperty("java.home") + "/bin/java";
		String classPath = "target/test-classes:target/classes:target/lib/*";
		for (String way : new String[] {"exit", "close"})
		{
			String out = Packages.runToEnd(java, "-Djava.library.path=target/native", "-cp", classPath,
				"com.dalnobex.BSPTest.WindowExit", way);
			assertFalse(out, out.contains("still open"));
			// Only the close box prints Closing, and neither way may print "still open".
			assertEquals(out, way.equals("close"), out.contains("Closing"));
		}
	}

	@Test
	public void aMessageBoxHoldsTheRunUntilItIsClosed() throws Exception
	{
		final PackageLog[] log = new PackageLog[1];
		// The package runs on its own thread because its message box holds the run until OK; the
		// test thread finds the dialog and closes it.
		Thread run = new Thread(() -> {
			try
			{
				log[0] = Packages.run("message");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		run.start();
		JDialog shown = dialog("Message");
		assertEquals("Put a finger on the sensor", message(shown));
		assertTrue(run.isAlive());
		click(shown, "OK");
		// join waits up to 30 s, and log[0] stays null if the run has not finished by then.
		run.join(30000);
		assertEquals(TestEngine.PASS, log[0].testResult);
	}

	@Test
	public void startTestNeedsExactlyOneRunMode() throws Exception
	{
		// With no mode, and with two arguments, starttest prints the same usage line and still
		// exits with 0, since runToEnd requires that exit value.
		for (String[] command : new String[][] {{"./starttest"}, {"./starttest", "minimize", "now"}})
			assertEquals("Need to specify run mode (minimize or nominimize\n", Packages.runToEnd(command));
	}
}
