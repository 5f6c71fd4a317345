/*
 * Installs fresh fake players in MusicPlayer.players before each test and drives request and
 * update by hand, with no game thread, then checks each player's state and level. The fake keeps
 * its state through BasicPlayer and serves as its own VolumeControl, so the level MusicPlayer sets
 * can be read back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.Test;
import org.microemu.midp.media.BasicPlayer;

// MusicPlayer's rules on players of the test's own: a MIDP player stops at the end of its track and
// stays prefetched, and keeps the level that it is given.
public class MusicPlayerTest {
  static final class TestPlayer extends BasicPlayer implements VolumeControl {
    /**
     * Stays -1 until setLevel is called.
     */
    int level = -1;

    public void close() { setState(CLOSED); }
    public String getContentType() { return "audio/midi"; }
    /**
     * Any control type returns this, so a VolumeControl lookup gets the player itself.
     */
    public Control getControl(String type) { return this; }
    public Control[] getControls() { return new Control[]{this}; }
    public int setLevel(int level) { return this.level = level; }
    public int getLevel() { return level; }
    public void setMute(boolean mute) {}
    public boolean isMuted() { return false; }
  }

  TestPlayer[] players = new TestPlayer[MusicPlayer.trackCount];

  @Before
  public void reset() {
    for(int i = 0; i < players.length; ++i) {
      // Kept in the test's own array too, so a player can still be checked after MusicPlayer drops
      // it.
      MusicPlayer.players[i] = players[i] = new TestPlayer();
    }

    MusicPlayer.currentTrack = -1;
    MusicPlayer.currentLooping = false;
    MusicPlayer.playRequested = false;
    // Long.MAX_VALUE is also what stop leaves, as destroyStopsTheMusic checks.
    MusicPlayer.nextPlayTime = Long.MAX_VALUE;
    MusicPlayer.enabled = true;
    Main.ms_bPause = false;
  }

  @Test
  public void aRequestWhileATrackPlaysIsDropped() {
    MusicPlayer.request((byte)1, false, 0);
    MusicPlayer.update();
    // Track 1 is playing, so this request is dropped and player 2 is never touched.
    MusicPlayer.request((byte)2, false, 0);
    MusicPlayer.update();
    assertEquals(1, MusicPlayer.currentTrack);
    assertEquals(Player.UNREALIZED, players[2].getState());
  }

  @Test
  public void aLoopingTrackStartsAgainOnceItStops() throws Exception {
    MusicPlayer.request((byte)0, true, 0);
    MusicPlayer.update();
    // A MIDP player stops at the end of its track; stop puts the fake in that state, and the next
    // update restarts the looping track.
    players[0].stop();
    MusicPlayer.update();
    assertEquals(Player.STARTED, players[0].getState());
  }

  @Test
  public void track5PlaysAt70AndTheOthersAt100() throws Exception {
    MusicPlayer.request((byte)5, false, 0);
    MusicPlayer.update();
    assertEquals(70, players[5].level);
    // Once track 5 has stopped, the next request plays, and its finished player is closed and
    // dropped.
    players[5].stop();
    MusicPlayer.request((byte)3, false, 0);
    MusicPlayer.update();
    assertEquals(100, players[3].level);
    assertEquals(Player.STARTED, players[3].getState());
    assertEquals(Player.CLOSED, players[5].getState());
    assertNull(MusicPlayer.players[5]);
  }

  @Test
  public void stopClosesTheTrackAndParksUpdate() {
    MusicPlayer.request((byte)0, true, 0);
    MusicPlayer.update();
    MusicPlayer.stop();
    assertEquals(Player.CLOSED, players[0].getState());
    assertNull(MusicPlayer.players[0]);
    // After stop, update leaves even a newly installed player unrealized.
    MusicPlayer.players[0] = players[0] = new TestPlayer();
    MusicPlayer.update();
    assertEquals(Player.UNREALIZED, players[0].getState());
  }

  @Test
  public void nothingStartsWhileMutedOrPaused() {
    MusicPlayer.enabled = false;
    MusicPlayer.request((byte)0, true, 0);
    MusicPlayer.update();
    MusicPlayer.enabled = true;
    Main.ms_bPause = true;
    MusicPlayer.request((byte)1, true, 0);
    MusicPlayer.update();
    assertEquals(Player.UNREALIZED, players[0].getState());
    assertEquals(Player.UNREALIZED, players[1].getState());
    assertSame(players[1], MusicPlayer.players[1]);
  }
}
