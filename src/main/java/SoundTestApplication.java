/*
 * Builds a Swing window with two independent sound players driven by `AudioClip`. The top row
 * plays one of four clips bundled as class resources, picked from a combo box. The bottom row
 * plays a file the user opens through a native file dialog. In each row the button handlers switch
 * enabled states so that only Stop is usable while a clip plays, and Play and Loop come back after
 * Stop.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SoundTestApplication extends JFrame {

	private static final long serialVersionUID=0;

	public static void main(String[] args) {
		SoundTestApplication frame=new SoundTestApplication();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	JComboBox soundList=new JComboBox(); 
	JButton buttonPlay=new JButton("PLAY");
	JButton buttonLoop=new JButton("LOOP");
	JButton buttonStop=new JButton("STOP");
	/**
	 * Indexed in parallel with the `soundList` items, so entry i here must be the clip for combo
	 * item i.
	 */
	AudioClip[] sounds;
	FileDialog flDialog=new FileDialog(this);
	/**
	 * Starts at the working directory, then keeps whatever directory the last dialog returned, so
	 * each Open reopens there.
	 */
	String dirName=System.getProperty("user.dir");
	String fileName="";
	JButton buttonOpen2=new JButton("OPEN");
	JButton buttonPlay2=new JButton("PLAY");
	JButton buttonLoop2=new JButton("LOOP");
	JButton buttonStop2=new JButton("STOP");
	JLabel label2=new JLabel("< ---------------------------------------- >");
	AudioClip sound;

	public SoundTestApplication(){
		setTitle("SoundTestApplication");
		setSize(400,150);

		// The array order below must match the `addItem` order, because every top-row handler
		// indexes `sounds` with `getSelectedIndex()`.
		sounds=new AudioClip[4];
		sounds[0]=Applet.newAudioClip(getClass().getResource("5X_DAYS.MID"));
		sounds[1]=Applet.newAudioClip(getClass().getResource("finalrain.au"));
		sounds[2]=Applet.newAudioClip(getClass().getResource("283.wav"));
		sounds[3]=Applet.newAudioClip(getClass().getResource("33333.mp3"));

		soundList.addItem("5X_DAYS.MID");
		soundList.addItem("finalrain.au");
		soundList.addItem("283.wav");
		soundList.addItem("33333.mp3");

		JPanel panel=new JPanel(); 

		panel.add(soundList);
		panel.add(buttonPlay);
		panel.add(buttonLoop);
		panel.add(buttonStop);

		JPanel panel2=new JPanel();
		panel2.setBackground(Color.WHITE);

		panel2.add(buttonOpen2);
		panel2.add(buttonPlay2);
		panel2.add(buttonLoop2);
		panel2.add(buttonStop2);
		panel2.add(label2);

		Container cp=getContentPane();
		cp.add(panel,BorderLayout.NORTH);
		cp.add(panel2,BorderLayout.CENTER);

		buttonPlay.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				sounds[soundList.getSelectedIndex()].play();
				// Locking the combo box keeps the selection fixed, so the later Stop calls
				// `stop()` on the same clip that was started here.
				soundList.setEnabled(false);
				buttonPlay.setEnabled(false);
				buttonLoop.setEnabled(false);
				buttonStop.setEnabled(true);
			}
		});

		buttonLoop.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				sounds[soundList.getSelectedIndex()].loop();
				soundList.setEnabled(false);
				buttonPlay.setEnabled(false);
				buttonLoop.setEnabled(false);
				buttonStop.setEnabled(true);
			}
		});

		buttonStop.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				sounds[soundList.getSelectedIndex()].stop();
				soundList.setEnabled(true);
				buttonPlay.setEnabled(true);
				buttonLoop.setEnabled(true);
				buttonStop.setEnabled(false);
			}
		});

		buttonOpen2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				flDialog.setMode(FileDialog.LOAD);
				flDialog.setTitle("音楽ファイルを選択");
				flDialog.setDirectory(dirName);
				flDialog.setFile(fileName);
				// `FileDialog` is modal, so this call blocks until the user picks a file or
				// cancels.
				flDialog.setVisible(true);
				dirName=flDialog.getDirectory();
				// `getFile()` returns null on cancel, and then no clip is loaded and the buttons
				// keep their state.
				fileName=flDialog.getFile();
				if(fileName!=null){
					try{
						// Directory and name are joined by plain concatenation, so this relies on
						// the returned directory ending with a separator.
						File file=new File(dirName+fileName);
						sound=Applet.newAudioClip(file.toURL());
					}
					catch(MalformedURLException exception){
						JOptionPane.showMessageDialog(SoundTestApplication.this,"読み込みに失敗しました。","エラー",JOptionPane.ERROR_MESSAGE);
						// Returning here leaves the label and the bottom buttons as they were, so
						// an earlier loaded clip stays playable.
						return;
					}
					label2.setText("< "+dirName+fileName+" >");
					buttonPlay2.setEnabled(true);
					buttonLoop2.setEnabled(true);
					buttonStop2.setEnabled(false);
				}
			}
		});

		buttonPlay2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Play, Loop and Stop in this row are enabled only after a successful Open, so
				// `sound` is set by the time they run.
				sound.play();
				// Open is disabled during playback so the playing clip cannot be replaced before
				// Stop reaches it.
				buttonOpen2.setEnabled(false);
				buttonPlay2.setEnabled(false);
				buttonLoop2.setEnabled(false);
				buttonStop2.setEnabled(true);
			}
		});

		buttonLoop2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				sound.loop();
				buttonOpen2.setEnabled(false);
				buttonPlay2.setEnabled(false);
				buttonLoop2.setEnabled(false);
				buttonStop2.setEnabled(true);
			}
		});

		buttonStop2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				sound.stop();
				buttonOpen2.setEnabled(true);
				buttonPlay2.setEnabled(true);
				buttonLoop2.setEnabled(true);
				buttonStop2.setEnabled(false);
			}
		});

		// Initial state: the top Stop is off, and the bottom row allows only Open until a file is
		// loaded.
		buttonStop.setEnabled(false);
		buttonPlay2.setEnabled(false);
		buttonLoop2.setEnabled(false);
		buttonStop2.setEnabled(false);
	}
}
