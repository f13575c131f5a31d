/*
 * Opens the real ServicesSample window for each test, fills its form by label, clicks its buttons
 * on the event thread, and checks the Progress area and the result dialog. open builds the window
 * through invokeAndWait and reads it back from ServicesSampleForm.frame. fill, click and
 * awaitResult all find their components by walking the tree that components lists. The expected
 * progress lines assume one message per child element of the config's root, so openWindow writes a
 * config with two such elements before each test. The quit test runs main in a child JVM so that
 * the exit it checks cannot end the test run itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window as a user would: fills the form, clicks the real buttons, and reads the
 * Progress area and the result dialog. Needs a display (xvfb-run).
 */
public class ServicesSampleTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private JFrame frame;
	private String configPath;

	@Before
	public void openWindow() throws Exception
	{
		frame = open();
		File config = folder.newFile("config.xml");
		// Two child elements, Model and Data, give the two progress lines that the operation test
		// expects for each type.
		Files.write(config.toPath(), "<Config><Model/><Data/></Config>".getBytes());
		configPath = config.getPath();
	}

	@After
	public void closeWindow() throws Exception
	{
		// Disposing on the event thread and waiting for it means the window is gone before the
		// next test or reopen builds a new one.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void windowOpensWithPanelsAndDefaultOperation() throws Exception
	{
		assertTrue(frame.isShowing());
		List<String> titles = new ArrayList<String>();
		// Panel titles are found by looking for a TitledBorder on every component in the tree,
		// however deep.
		for (Component c : components(frame))
			if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder)
				titles.add(((TitledBorder) ((JComponent) c).getBorder()).getTitle());
		assertTrue(titles.containsAll(List.of("Login", "Configuration", "Progress")));
		assertEquals("Export Model Data", find(JComboBox.class).getSelectedItem());
	}

	@Test
	public void everyOperationSucceedsWithMessagesForTheConfigElements() throws Exception
	{
		for (String type : List.of("Export Model Data", "Import Model Data", "Calculate Model", "Export Report Data"))
		{
			// The first type uses the window from openWindow; each later type gets a fresh window.
			if (!type.equals("Export Model Data"))
				reopen();
			fill("localhost", "user", configPath, type);
			String started = click("Start Operation");
			// Read straight after the click, so only the start lines are there: the type, the
			// connection and the returned key.
			assertTrue(started, started.startsWith(type + " Started\nConnected\nOperation Key : <OperationKey"));
			assertEquals("Operation Succeeded", awaitResult());
			// The final text holds one line per config element, each naming the type and
			// user@server, and nothing else.
			assertEquals(type + " (user@localhost): Model\n" + type + " (user@localhost): Data\n", progressText());
		}
	}

	@Test
	public void cancelStopsPollingAndCancelsOnTheServer() throws Exception
	{
		// Six elements make six steps, so the operation is still running when the first line, for
		// A, appears.
		Files.write(new File(configPath).toPath(), "<Config><A/><B/><C/><D/><E/><F/></Config>".getBytes());
		fill("localhost", "user", configPath, "Calculate Model");
		click("Start Operation");
		waitFor(() -> progressText().contains("): A"));
		String canceled = click("Cancel Operation");
		assertTrue(canceled, canceled.endsWith("\nOperation Canceled"));
		// If the area is unchanged and no result dialog shows 1.5 s after the cancel, no poll ran
		// after it.
		Thread.sleep(1500);
		assertEquals(canceled, progressText());
		assertNull(dialog());
	}

	@Test
	public void quitByButtonOrWindowCloseEndsTheProcess() throws Exception
	{
		for (String how : List.of("button", "close"))
		{
			// Starts this class's main in a new JVM with the same classpath; `how` picks the Quit
			// button or a window-closing event.
			Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "ServicesSampleTest", how).inheritIO().start();
			assertTrue(how, child.waitFor(60, TimeUnit.SECONDS));
			// Exit code 0 can only come from the window's own quit path, because main itself ends
			// with exit code 1.
			assertEquals(how, 0, child.exitValue());
		}
	}

	/** The child JVM of quitByButtonOrWindowCloseEndsTheProcess. */
	public static void main(String[] args) throws Exception
	{
		ServicesSampleTest test = new ServicesSampleTest();
		test.frame = open();
		if (args[0].equals("button"))
			test.click("Quit");
		else
			SwingUtilities.invokeAndWait(() -> test.frame.dispatchEvent(new WindowEvent(test.frame, WindowEvent.WINDOW_CLOSING)));
		// Reached only if the quit did not end the JVM: the child exits with 1 after 30 s, well
		// within the parent's 60 s wait.
		Thread.sleep(30000);
		System.exit(1);
	}

	@Test
	public void errorsReachTheProgressAreaAndTheResult() throws Exception
	{
		// A start that fails polls no operation: its reply does not parse, polling goes on, and a
		// later start in the same window still ends in its result.
		String missing = new File(folder.getRoot(), "missing.xml").getPath();
		fill("localhost", "user", missing, "Export Report Data");
		String started = click("Start Operation");
		assertTrue(started, started.contains("\nSasServicesApi.exportReportData: Exception : com.develop.jawin.COMException: "));
		waitFor(() -> progressText().startsWith("Progress.parseMessages : Exception "));
		fill("localhost", "user", configPath, "Export Report Data");
		click("Start Operation");
		assertEquals("Operation Succeeded", awaitResult());

		// The failed start leaves no key behind, so neither the poll nor the cancel reaches the
		// operation that succeeded before it.
		fill("localhost", "user", missing, "Export Report Data");
		click("Start Operation");
		Thread.sleep(1500);
		assertNull(dialog());
		String canceled = click("Cancel Operation");
		assertTrue(canceled, canceled.contains("\nSasServicesApi.cancelOperation: COM Exception : "));

		// A failed Connect leaves an earlier connection in place, so each case gets a new window.
		reopen();
		// An empty server name makes the connect fail, and the later result still reports that no
		// connection was made.
		fill("", "user", configPath, "Export Model Data");
		assertTrue(click("Start Operation").contains("\nCOM Error connecting\n"));
		assertEquals("Operation Failed", awaitResult());
		assertTrue(progressText().contains("no connection was made"));

		reopen();
		// With only the user name empty, the area still shows Connected, yet the operation fails
		// with no connection.
		fill("localhost", "", configPath, "Import Model Data");
		assertTrue(click("Start Operation").contains("\nConnected\n"));
		assertEquals("Operation Failed", awaitResult());
		assertTrue(progressText().contains("Import Model Data failed: no connection was made"));
	}

	private void reopen() throws Exception
	{
		closeWindow();
		frame = open();
	}

	private static JFrame open() throws Exception
	{
		// The constructor builds and shows the window; because the frame is read from a static
		// field, only the latest window can be reached this way.
		SwingUtilities.invokeAndWait(() -> new ServicesSample());
		return ServicesSampleForm.frame;
	}

	private void fill(String server, String user, String config, String type) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			field("Server Name:").setText(server);
			field("User Name:").setText(user);
			// The password is the same for every case and is never checked by these tests.
			field("Password:").setText("secret");
			field("Config. file path:").setText(config);
			find(JComboBox.class).setSelectedItem(type);
		});
	}

	/** Clicks the button on the event thread and returns the Progress text right after. */
	private String click(String text) throws Exception
	{
		// The one-element array lets the lambda hand the text back; reading it in the same
		// event-thread task captures it before any later event changes it.
		String[] progress = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			button(text).doClick();
			progress[0] = progressText();
		});
		return progress[0];
	}

	/** Waits for the result dialog, closes it and returns its message. */
	private String awaitResult() throws Exception
	{
		// Any showing JDialog counts as the result, and its message is taken from the JOptionPane
		// inside it.
		waitFor(() -> dialog() != null);
		JDialog dialog = dialog();
		String message = find(dialog, JOptionPane.class).getMessage().toString();
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
		return message;
	}

	private static JDialog dialog()
	{
		// Returns the first showing JDialog among all windows, or null when there is none.
		for (Window window : Window.getWindows())
			if (window instanceof JDialog && window.isShowing())
				return (JDialog) window;
		return null;
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException
	{
		// Checks up to 200 times, 50 ms apart (about 10 s), then checks once more so that a late
		// success still passes.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue("timed out", condition.getAsBoolean());
	}

	private String progressText()
	{
		return find(JTextArea.class).getText();
	}

	private JTextField field(String label)
	{
		for (Component c : components(frame))
			if (c instanceof JLabel && label.equals(((JLabel) c).getText()))
				return (JTextField) c.getParent().getComponent(List.of(c.getParent().getComponents()).indexOf(c) + 1);
		throw new AssertionError(label);
	}

	private AbstractButton button(String text)
	{
		for (Component c : components(frame))
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
		throw new AssertionError(text);
	}

	private <T> T find(Class<T> type)
	{
		return find(frame, type);
	}

	/**
	 * Returns the first match in the order components lists them; having none is an assertion
	 * failure.
	 */
	private static <T> T find(Container root, Class<T> type)
	{
		for (Component c : components(root))
			if (type.isInstance(c))
				return type.cast(c);
		throw new AssertionError(type);
	}

	/**
	 * Depth-first, with each container listed before its children, so the outer components come
	 * first.
	 */
	private static List<Component> components(Container root)
	{
		List<Component> all = new ArrayList<Component>();
		for (Component c : root.getComponents())
		{
			all.add(c);
			if (c instanceof Container)
				all.addAll(components((Container) c));
		}
		return all;
	}
}
