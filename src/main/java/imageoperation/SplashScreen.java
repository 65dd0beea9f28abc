/*
 * Shows an undecorated splash window with a background image, a progress bar and a Loading label,
 * which a background thread animates for about two seconds before the main frame is shown. The
 * constructor builds the window and starts that thread at once; showSplashScreen only makes it
 * visible. The splash frame sits in a static field, so it is the frame from the latest constructor
 * call that showSplashScreen shows and the handoff disposes.
 */
package imageoperation;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

class SplashScreen {
		
	private static final int SPLASH_WIDTH = 700; 
	private static final int SPLASH_HEIGHT = 600;
	private static JFrame frame = null;
	
	SplashScreen(JFrame mainFrame) {
		
		frame = new JFrame();
		frame.setSize(SPLASH_WIDTH, SPLASH_HEIGHT);
		// Closing the splash ends the whole application, not just this window.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setUndecorated(true);
		frame.setLayout(null);
		frame.setResizable(false);
		frame.setLocationRelativeTo(null);
		
		
		
		JLabel background = new JLabel(new ImageIcon(System.getProperty("user.dir") + "/images/splashImage.jpeg"));
		background.setBounds(0, 0, SPLASH_WIDTH, SPLASH_HEIGHT);
		
		
		JButton button = new JButton("Let's get Started..");
		button.setBounds(200, 500, 300, 50);
		button.setFocusable(false);
		button.setFont(new Font("Times New Roman", Font.PLAIN, 25));
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
				mainFrame.setVisible(true);
			}
		});
		
		JLabel loadingLabel = new JLabel("Loading");
		loadingLabel.setFont(new Font("Times New Roman", Font.BOLD, 40));
		loadingLabel.setBounds(250, 500, 200, 50);
		loadingLabel.setForeground(Color.WHITE);
		
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setBounds(150, 550, 400, 20);
		progressBar.setForeground(Color.RED);
		progressBar.setBackground(Color.YELLOW);
		
		Thread thread = new Thread(new Runnable() {
			// The counter runs from 0 to 100; the bar's range was set to match.
			int progressStatus = 0; 
			
			public void run() {
				while (progressStatus <= 100) {
					
					int value = progressStatus;
					// value freezes the count when the update is queued, because the field keeps
					// changing before the queued lambda runs.
					SwingUtilities.invokeLater(() -> progressBar.setValue(value)); // Swing is changed on the event thread only
					progressStatus++;
					
					if (progressStatus == 25) {
						SwingUtilities.invokeLater(() -> loadingLabel.setText("Loading ."));
					}else if(progressStatus == 50) {
						SwingUtilities.invokeLater(() -> loadingLabel.setText("Loading . ."));
					}else if(progressStatus == 75) {
						SwingUtilities.invokeLater(() -> loadingLabel.setText("Loading . . ."));
					} else if(progressStatus == 100) {
						// Queued as soon as the counter reaches 100, that is after value 99 was
						// posted; the loop then runs once more to post 100.
						SwingUtilities.invokeLater(() -> {
							frame.dispose();
							mainFrame.setVisible(true); 
						});
					}
					
					// The sleep is skipped only at 100, giving about 100 pauses of 20 ms, roughly
					// two seconds in total.
					if (progressStatus != 100) {
						
						try {
							Thread.sleep(20);
						}catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
				}
			}
		});
		thread.start();
		
		
		
		frame.add(background);
		// The label and bar go on the background label so they are drawn over the image.
		background.add(loadingLabel);
		background.add(progressBar);
		
	}
	
	void showSplashScreen() {
		// Guards against use before any SplashScreen has been constructed.
		if(frame != null) {
			frame.setVisible(true);
		}
	}

}
