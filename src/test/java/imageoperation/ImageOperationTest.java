/*
 * Runs the program once and drives its Swing windows from the test thread, as a user would, to
 * check the splash and main window, in-place XOR encryption and decryption of a file, and the
 * rejection of bad input. Every lookup and click runs on the event thread through onEdt, and
 * waitFor repeats a lookup until the window or dialog appears. The tests share one running program
 * and one image file, so they must run in their declared order: decrypt expects the bytes that
 * encrypt left, and the last test starts from the restored file.
 */
package imageoperation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.MediaTracker;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/*
 * Drives the program as a user does: its own windows, buttons and dialogs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ImageOperationTest {

	/**
	 * Written to the image before any test and to the text file in the last test; results are
	 * compared byte by byte against this array.
	 */
	private static final byte[] ORIGINAL = { 0, 1, 7, 42, (byte) 0x89, 'P', 'N', 'G', (byte) 0xFF };

	/**
	 * Static, so JUnit creates one directory for the whole class, shared by all tests and by the
	 * single program started below.
	 */
	@TempDir
	static File dir;
	private static File image;

	@BeforeAll
	static void start() throws Exception {
		image = new File(dir, "picture.png");
		Files.write(image.toPath(), ORIGINAL);
		// Started once; every test drives this same instance, which is why the order annotations
		// matter.
		ImageOperation.main(new String[0]);
	}

	@Test
	@Order(1)
	void startShowsSplashThenMainWindow() throws Exception {
		// The splash is found through its progress bar; by the time the main frame appears, the
		// splash must have closed.
		Window splash = SwingUtilities.getWindowAncestor(waitFor(() -> shown(JProgressBar.class, p -> true)));
		JFrame main = waitFor(() -> shown(JFrame.class, f -> "Image Encryption & Decryption".equals(f.getTitle())));
		onEdt(() -> {
			assertFalse(splash.isShowing());
			assertNotNull(button(main, "Encrypt Image"));
			assertNotNull(button(main, "Decrypt Image"));
			JLabel background = find(main, JLabel.class, l -> l.getIcon() != null);
			// COMPLETE means the background image finished loading rather than failing or still
			// loading.
			assertEquals(MediaTracker.COMPLETE, ((ImageIcon) background.getIcon()).getImageLoadStatus());
			return null;
		});
	}

	@Test
	@Order(2)
	void encryptXorsEveryByteWithKey() throws Exception {
		use("Encrypt Image", image, "7");
		waitFor(() -> shown(JFrame.class, f -> "Success".equals(f.getTitle())));
		assertEquals("ENCRYPTION done", message());
		// With key 7 each byte flips its low three bits, e.g. 42 becomes 45 and 0x89 becomes 0x8E.
		byte[] expected = ORIGINAL.clone();
		for (int i = 0; i < expected.length; i++) {
			expected[i] ^= 7;
		}
		assertArrayEquals(expected, Files.readAllBytes(image.toPath()));
	}

	@Test
	@Order(3)
	void decryptRestoresTheFile() throws Exception {
		// There is no wait for the Success frame here, because message() itself waits for the next
		// plain dialog.
		use("Decrypt Image", image, "7");
		assertEquals("DECRYPTION done", message());
		assertArrayEquals(ORIGINAL, Files.readAllBytes(image.toPath()));
	}

	@Test
	@Order(4)
	void rejectsOtherFilesAndBadKeys() throws Exception {
		File text = new File(dir, "notes.txt");
		Files.write(text.toPath(), ORIGINAL);
		// No key is given, since the program is expected to reject the file's extension before it
		// asks for one.
		use("Encrypt Image", text, null);
		assertEquals("Unsupported file format", message());
		assertArrayEquals(ORIGINAL, Files.readAllBytes(text.toPath()));

		byte[] before = Files.readAllBytes(image.toPath());
		use("Encrypt Image", image, "abc");
		assertEquals("Invalid key : abc", message());
		// 256 is rejected just like a non-number, so accepted keys stop below it; neither bad key
		// may change the file.
		use("Encrypt Image", image, "256");
		assertEquals("Invalid key : 256", message());
		assertArrayEquals(before, Files.readAllBytes(image.toPath()));
	}

	/*
	 * Clicks a main window button, approves the file in its chooser and types the key into the prompt.
	 */
	private static void use(String buttonText, File file, String key) throws Exception {
		JFrame main = waitFor(() -> shown(JFrame.class, f -> "Image Encryption & Decryption".equals(f.getTitle())));
		// invokeLater rather than onEdt, because the click opens a modal chooser and invokeAndWait
		// would block until that chooser closed.
		SwingUtilities.invokeLater(() -> button(main, buttonText).doClick());
		JFileChooser chooser = waitFor(() -> shown(JFileChooser.class, c -> true));
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		if (key != null) {
			JOptionPane prompt = waitFor(() -> shown(JOptionPane.class, JOptionPane::getWantsInput));
			onEdt(() -> {
				find(prompt, JTextField.class, t -> true).setText(key);
				// The OK label comes from the look and feel, so the lookup does not depend on the
				// locale's wording.
				button(prompt, UIManager.getString("OptionPane.okButtonText")).doClick();
				return null;
			});
		}
	}

	/*
	 * Reads the message dialog that is shown next and closes it with OK.
	 */
	private static String message() throws Exception {
		// Matches only a pane that isn't asking for input, so a key prompt is never taken for the
		// result message.
		JOptionPane pane = waitFor(() -> shown(JOptionPane.class, p -> !p.getWantsInput()));
		return onEdt(() -> {
			button(pane, UIManager.getString("OptionPane.okButtonText")).doClick();
			// The message is read after OK is clicked; the pane object still holds it after the
			// dialog closes.
			return String.valueOf(pane.getMessage());
		});
	}

	/*
	 * The first component of that type, windows included, that a showing window holds.
	 */
	private static <T extends Component> T shown(Class<T> type, Predicate<T> test) {
		for (Window w : Window.getWindows()) {
			// Hidden windows are skipped, since closed dialogs and the splash still appear in
			// getWindows.
			T found = w.isShowing() ? find(w, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static JButton button(Container root, String text) {
		return find(root, JButton.class, b -> text.equals(b.getText()));
	}

	private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
		// The root is tested before its children, so a window type such as JFrame matches the
		// window itself.
		if (type.isInstance(c) && test.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/*
	 * Polls on the event thread until the supplier gives a value, for at most 15 seconds.
	 */
	private static <T> T waitFor(Supplier<T> supplier) throws Exception {
		// 300 polls 50 ms apart make the 15 seconds; a null result means the component isn't shown
		// yet.
		for (int i = 0; i < 300; i++) {
			T value = onEdt(supplier);
			if (value != null) {
				return value;
			}
			Thread.sleep(50);
		}
		// fail throws, so this never actually returns; it is written as a return to give the
		// method its type T.
		return fail("timed out");
	}

	private static <T> T onEdt(Supplier<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		// invokeAndWait blocks until the task has run; an assertion that fails inside the task
		// comes back wrapped in an InvocationTargetException, which still fails the test.
		SwingUtilities.invokeAndWait(() -> result.set(task.get()));
		return result.get();
	}
}
