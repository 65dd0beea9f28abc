/*
 * Sets up the main window with two buttons, each of which lets the user pick a .jpg, .jpeg, .png
 * or .bmp file, asks for an integer key and rewrites the file in place with every byte XORed with
 * that key. XOR with the same byte undoes itself, so encryption and decryption run the same steps
 * and differ only in dialog text and how success is reported. The static frame is the parent of
 * every dialog, and main hands it to SplashScreen, which makes it visible once loading ends.
 * Encryption success goes through showEncryptionStatus, which shows a timed image window before
 * its message.
 */
package imageoperation;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ImageOperation {
	
	/**
	 * Shared by the window and the background label, so the image covers the whole content area.
	 */
	public static final int FRAME_WIDTH = 600;
	public static final int FRAME_HEIGHT = 600;
	public static final int BUTTON_WIDTH = 250;
	public static final int BUTTON_HEIGHT = 50;
 
	/**
	 * One font instance is shared by both buttons.
	 */
	private static final Font font =  new Font("Times New Roman", Font.BOLD, 25) ; 
	
	/**
	 * Static so the listeners and helper methods can use it as the parent of their dialogs; it is
	 * assigned once in main.
	 */
	private static JFrame frame;
	public static void main(String[] args) {
		frame = new JFrame();
		// The splash constructor already starts its progress thread; that thread or the splash
		// button is what calls setVisible(true) on this frame, which main never does itself.
		SplashScreen splashScreen = new SplashScreen(frame);
		splashScreen.showSplashScreen();
		
		
		frame.setTitle("Image Encryption & Decryption");  // set Title to Main Frame
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); // set DefaultCloseOperation as Exit on close.
		// With a null layout every child must be placed by its own setBounds call.
		frame.setLayout(null);
		frame.setSize( FRAME_WIDTH, FRAME_HEIGHT); 
		frame.setResizable(false); 
		// Images are loaded from the images folder under the working directory, so the program
		// must be started from the folder that contains it.
		frame.setIconImage(new ImageIcon(System.getProperty("user.dir") +"/images/iconImage.jpg").getImage());
		
		JLabel background = new JLabel(new ImageIcon(System.getProperty("user.dir") +"/images/background.gif"));
		background.setBounds(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
		
		/*
		 * Encryption button  and decryption button creation and add to the background label.
		 */
		
		JButton encryptionButton = new JButton("Encrypt Image");
		// Centred horizontally: 600/2 - 250/2 = 175; top edge at 600/3 = 200.
		encryptionButton.setBounds((FRAME_WIDTH/2)-(BUTTON_WIDTH/2) , FRAME_HEIGHT/3, BUTTON_WIDTH, BUTTON_HEIGHT);
		encryptionButton.setFocusable(false);
		encryptionButton.setBackground(Color.decode("#00FF00"));
		encryptionButton.setFont(font);
		
		JButton decryptionButton = new JButton("Decrypt Image");
		// Same x and 60 px lower (y = 260), which leaves a 10 px gap under the 50 px high encrypt
		// button.
		decryptionButton.setBounds((FRAME_WIDTH/2)-(BUTTON_WIDTH/2) , FRAME_HEIGHT/3 + 60, BUTTON_WIDTH, BUTTON_HEIGHT);
		decryptionButton.setFocusable(false);
		decryptionButton.setBackground(Color.decode("#00FF00"));
		decryptionButton.setFont(font);
		
		encryptionButton.addActionListener(new ActionListener() { // Run encryption when the button is clicked.
			@Override
			public void actionPerformed(ActionEvent e) {
				operateEncryption();
			}
		});
		
		decryptionButton.addActionListener(new ActionListener() { // Run decryption when the button is clicked.
			@Override
			public void actionPerformed(ActionEvent e) {
				operateDecryption(); 
			}
		}); 
		
		// Buttons go on the background label rather than the frame so they are drawn over the
		// image.
		background.add(encryptionButton);
		background.add(decryptionButton);
		frame.add(background);
		// Passing null centres the window on the screen.
		frame.setLocationRelativeTo(null);
	}
	
	
	/*
	 * Function for encrypting image file through bitwise operation - XOR.
	 */
	
	private static void operateEncryption() {
		
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Select Image for encryption");
		FileFilter jpgFilter = new FileNameExtensionFilter("JPEG File (.jpeg, .jpg)", "jpg", "jpeg");
		FileFilter pngFilter = new FileNameExtensionFilter("PNG File (.png)", "png");
		FileFilter bitmapFilter = new FileNameExtensionFilter("Bitmap File (.bmp)", "bmp");
                
                fileChooser.addChoosableFileFilter(jpgFilter);
                fileChooser.addChoosableFileFilter(pngFilter);
                fileChooser.addChoosableFileFilter(bitmapFilter);
                
                // The return code is kept and checked only after the file name test below.
                int returnCode = fileChooser.showOpenDialog(null);
                
                // Closing the dialog without choosing anything leaves no selection, and the method
                // then returns without any message.
                if (fileChooser.getSelectedFile() != null) {

                        File file = fileChooser.getSelectedFile();
                        // The name test is case-sensitive, so a file named photo.JPG gets the
                        // unsupported format message.
                        if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png") || file.getName().endsWith(".bmp")) {

                                if (returnCode == JFileChooser.APPROVE_OPTION) {
                                        // Cancel returns null; Integer.parseInt(null) throws
                                        // NumberFormatException, so the user sees "Invalid key :
                                        // null".
                                        String keyValue = JOptionPane.showInputDialog(frame, "Enter key to encrypt");
                                        int key =  0;

                                        try {

                                                key = Integer.parseInt(keyValue);
                                                // Only the low 8 bits of the key reach the data: 256
                                                // or 512 become 0 and are refused, and 300 acts as
                                                // 44.
                                                if ((byte) key == 0) { // such a key would leave every byte as it is
                                                        throw new NumberFormatException();
                                                }
                                                try (FileInputStream fis = new FileInputStream(file)) {
                                                        // The buffer is sized from available(), and the
                                                        // whole file is held in memory before anything is
                                                        // written back.
                                                        byte data[] = new byte[fis.available()];
                                                        fis.read(data);
                                                        int i=0;

                                                        for( byte b: data) {
                                                                // b is sign-extended to int before the XOR and the
                                                                // cast keeps the low 8 bits; with key 7, byte 0x41
                                                                // (65) becomes 0x46 (70), and 70 ^ 7 gives 65 back
                                                                // on decryption.
                                                                data[i] = (byte) (b ^ key);
                                                                i++;
                                                        }

                                                        // Opening the output stream empties the same file,
                                                        // which is done only once its bytes are already in
                                                        // data.
                                                        try (FileOutputStream fos = new FileOutputStream(file)) {
                                                                fos.write(data);
                                                        }
                                                        // Reached only after the write returned without an
                                                        // IOException.
                                                        showEncryptionStatus();
                                                }catch (IOException e) {
                                                        JOptionPane.showMessageDialog(frame, "ENCRYPTION failed : " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                                                }

                                        }catch ( NumberFormatException exception) {

                                                JOptionPane.showMessageDialog(frame, "Invalid key : " + keyValue, "Key Error", JOptionPane.ERROR_MESSAGE);
                                        }
                                } else {

                                        JOptionPane.showMessageDialog(frame, "No image selected");
                                }

                        } else {

                                JOptionPane.showMessageDialog(frame, "Unsupported file format", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                }
	}
	
	
	
	/*
	 * Function for decrypting encrypted image file through bitwise operation - XOR.
	 */
	
	private static void operateDecryption(){
		
		// Mirrors operateEncryption step for step; the original bytes come back only when the key
		// entered here has the same low 8 bits as the one used to encrypt.
		JFileChooser fileChooser= new JFileChooser();
		
		fileChooser.setDialogTitle("Select image for decryption"); 
		
		FileFilter jpgFilter = new FileNameExtensionFilter("JPEG File (.jpeg, .jpg)", "jpg", "jpeg"); // create a JPEG filter for image selction
		FileFilter pngFilter = new FileNameExtensionFilter("PNG File (.png)", "png");  // create a PNG filter for image selction
		FileFilter bitmapFilter = new FileNameExtensionFilter("Bitmap File (.bmp)", "bmp");  // create a BITMAP filter for image selction
		
		fileChooser.addChoosableFileFilter(jpgFilter); // Add JPEG filter into file chooser
		fileChooser.addChoosableFileFilter(pngFilter);  // Add PNG filter into file chooser
		fileChooser.addChoosableFileFilter(bitmapFilter); // Add BITMAP filter into file chooser
		
		int returnCode = fileChooser.showOpenDialog(null);
		
		if ( fileChooser.getSelectedFile() != null) {
			
			File file = fileChooser.getSelectedFile();
			
			if (( file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png") || file.getName().endsWith(".bmp"))) { // checking for selected file is image(.png, .jpeg, .bmp)
			
				if ( returnCode == JFileChooser.APPROVE_OPTION ) {
				
					String keyValue = JOptionPane.showInputDialog(frame, "Enter key to decrypt"); 
				
					int key =  0;
				
					try {
					
						key = Integer.parseInt(keyValue); // parsing keyValue into key 
						// As in encryption, keys whose low byte is 0 (such as 0 or 256) are
						// rejected as invalid.
						if ((byte) key == 0) { // such a key would leave every byte as it is
							throw new NumberFormatException();
						}
				
						try (FileInputStream fis = new FileInputStream(file)) {  // creating object of stream class  
						
							byte data[] = new byte[fis.available()];
							fis.read(data);
							int i=0;
						
							for( byte b: data) {
							
								// A wrong key leaves the bytes XORed with the difference of the
								// two keys: encrypted with 7 and decrypted with 5, each byte stays
								// XORed with 2.
								data[i] = (byte) (b ^ key); 
								i++;
							}
						
							try (FileOutputStream fos = new FileOutputStream(file)) {
								fos.write(data);
							}
						
							// Unlike encryption, success is reported straight away with a plain
							// dialog.
							JOptionPane.showMessageDialog(frame, "DECRYPTION done");
						
						}catch (IOException e) {
						
							JOptionPane.showMessageDialog(frame, "DECRYPTION failed : " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
						}
					
					
					}catch ( NumberFormatException exception) {
					
						JOptionPane.showMessageDialog(frame, "Invalid key : " + keyValue, "Key Error", JOptionPane.ERROR_MESSAGE);
					}
				
				} else {
				
					JOptionPane.showMessageDialog(frame, "No image selected");
				}
			
			} else {
			
				JOptionPane.showMessageDialog(frame, "Unsupported File format", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}	
	}
	
	/*
	 * Function which shows a small frame shows the status of encryption.
	 */
	private static void showEncryptionStatus() {
		
		// A separate undecorated window, positioned on its own in the screen centre, independent
		// of the main frame.
		JFrame success = new JFrame();
		success.setTitle("Success");
		success.setSize(250, 150);
		success.setLocationRelativeTo(null);
		
		JLabel background = new JLabel(new ImageIcon(System.getProperty("user.dir") +"/images/encryptionDone.gif"));
		background.setBounds(0, 0, 300, 200);
		success.add(background);
		success.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); 
		success.setResizable(false);
		success.setUndecorated(true);
		success.setVisible(true);
		
		// Sleeping on a worker thread keeps the event thread free, so the gif keeps animating
		// during the 4 seconds.
		Thread thread = new Thread(new Runnable() {  // Added thread to show small frame for 4 seconds. 
			
			public void run() {
				try {
					Thread.sleep(4000);
				}catch ( InterruptedException e) {
					e.printStackTrace();
				}
				// Disposing the window and showing the dialog touch Swing, so both are queued on
				// the event thread.
				SwingUtilities.invokeLater(() -> { // back on the event thread
					success.dispose();
					JOptionPane.showMessageDialog(frame, "ENCRYPTION done", "Success", JOptionPane.INFORMATION_MESSAGE);
				});
			}
		});
		
		thread.start();
		
	}
	
}
