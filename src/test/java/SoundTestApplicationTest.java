/*
 * Drives the sound player window end to end by clicking its buttons on the event thread and
 * checking which controls are enabled afterwards. Each test gets a fresh window and disposes it
 * afterwards. Playback is confirmed by polling the default mixer's source lines for up to five
 * seconds. Opening a file swaps in a file dialog that answers at once, then loads a short silent
 * WAV written to a temporary folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the window through its own buttons; needs a display and the stand-in stubs/asound.conf. */
public class SoundTestApplicationTest {

	@Rule
	public TemporaryFolder folder=new TemporaryFolder();

	SoundTestApplication app;

	@Before
	public void open() throws Exception {
		// Built on the event thread and waited for, so the field is set before any test reads it.
		SwingUtilities.invokeAndWait(() -> app=new SoundTestApplication());
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> app.dispose());
	}

	@Test
	public void startShowsTheClipsWithNothingPlayingAndNoFileLoaded() {
		assertEquals("SoundTestApplication",app.getTitle());
		// Order matters: entry i of the list must equal names[i].
		String[] names={"5X_DAYS.MID","finalrain.au","283.wav","33333.mp3"};
		assertEquals(names.length,app.soundList.getItemCount());
		for(int i=0;i<names.length;i++){
			assertEquals(names[i],app.soundList.getItemAt(i));
		}
		assertEnabled(true,app.soundList,app.buttonPlay,app.buttonLoop,app.buttonOpen2);
		assertEnabled(false,app.buttonStop,app.buttonPlay2,app.buttonLoop2,app.buttonStop2);
	}

	@Test
	public void builtInPlayerPlaysLoopsAndStopsEachClip() throws Exception {
		for(int i=0;i<app.soundList.getItemCount();i++){
			int index=i;
			// Each entry in turn is selected before its play, loop and stop cycle.
			SwingUtilities.invokeAndWait(() -> app.soundList.setSelectedIndex(index));
			playThenStop(app.soundList.getItemAt(i),app.soundList,app.buttonPlay,app.buttonLoop,app.buttonStop);
		}
	}

	@Test
	public void openShowsThePickedFileAndCancelKeepsIt() throws Exception {
		File wav=openWav();
		assertEquals("< "+wav.getPath()+" >",app.label2.getText());
		assertEnabled(true,app.buttonPlay2,app.buttonLoop2);
		assertEnabled(false,app.buttonStop2);

		// A null directory and file act like a cancelled dialog, so the label must still show the
		// earlier path.
		pick(null,null);
		click(app.buttonOpen2);
		assertEquals("< "+wav.getPath()+" >",app.label2.getText());
		assertEnabled(true,app.buttonOpen2,app.buttonPlay2,app.buttonLoop2);
		assertEnabled(false,app.buttonStop2);
		click(app.buttonPlay2);
		assertTrue(within(() -> playing(false)));
		click(app.buttonStop2);
	}

	@Test
	public void filePlayerPlaysLoopsAndStopsTheOpenedFile() throws Exception {
		File wav=openWav();
		playThenStop(wav.getName(),app.buttonOpen2,app.buttonPlay2,app.buttonLoop2,app.buttonStop2);
	}

	/** PLAY, then LOOP: each reaches the device with only STOP enabled, and STOP ends it. */
	void playThenStop(Object clip,JComponent locked,JButton play,JButton loop,JButton stop) throws Exception {
		// PLAY runs first, then LOOP; the looping pass needs a line past its clip's end, proving
		// playback wrapped.
		for(boolean looping:new boolean[]{false,true}){
			click(looping?loop:play);
			assertTrue(clip+(looping?" loops":" plays"),within(() -> playing(looping)));
			assertEnabled(false,locked,play,loop);
			assertEnabled(true,stop);
			click(stop);
			// Checked at once, without polling: after STOP no line may be running past frame 0.
			assertFalse(playing(false));
			assertEnabled(true,locked,play,loop);
			assertEnabled(false,stop);
		}
	}

	/** A file dialog that does not block and answers with the given directory and file. */
	void pick(String directory,String file){
		// Overriding setVisible keeps the dialog from blocking and fills in the answer the window
		// reads back.
		app.flDialog=new FileDialog(app){
			private static final long serialVersionUID=0;

			@Override
			public void setVisible(boolean visible){
				setDirectory(directory);
				setFile(file);
			}
		};
	}

	/** Writes half a second of silent WAV and opens it through OPEN. */
	File openWav() throws Exception {
		// 8000 Hz, 16-bit, mono, signed, little-endian: 2 bytes a frame, so 8000 zero bytes make
		// 4000 frames, half a second.
		AudioFormat format=new AudioFormat(8000,16,1,true,false);
		File wav=folder.newFile("clip.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]),format,4000),AudioFileFormat.Type.WAVE,wav);
		// The trailing separator makes directory plus name spell wav.getPath(), which the label
		// check expects.
		pick(wav.getParent()+File.separator,wav.getName());
		click(app.buttonOpen2);
		return wav;
	}

	static void click(JButton button) throws Exception {
		// doClick runs the button's listeners before invokeAndWait returns.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	static void assertEnabled(boolean enabled,JComponent... components){
		for(JComponent component:components){
			// The component's text names the failing control in the assertion message.
			assertEquals(component.toString(),enabled,component.isEnabled());
		}
	}

	/** True when a line of the sound device is running and has taken audio, past its clip's end when looping. */
	static boolean playing(boolean looping){
		for(Line line:AudioSystem.getMixer(null).getSourceLines()){
			DataLine dataLine=(DataLine)line;
			// For the 4000-frame file, a looping line must pass frame 4000; a plain play only
			// needs a position above 0.
			long end=looping?((Clip)line).getFrameLength():0;
			if(dataLine.isRunning()&&dataLine.getLongFramePosition()>end){
				return true;
			}
		}
		return false;
	}

	static boolean within(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms until a 5000 ms deadline, about 250 tries.
		for(long end=System.currentTimeMillis()+5000;System.currentTimeMillis()<end;Thread.sleep(20)){
			if(condition.getAsBoolean()){
				return true;
			}
		}
		return false;
	}
}
