/*
 * Plays one MIDI track at a time from the resource list and caches a player per track. request
 * records the wanted track, a looping flag and a start time. update, called repeatedly, starts
 * that track once the time is reached, and keeps restarting a looping track whenever its player is
 * no longer started. stop clears the request and looping state so that update stops restarting.
 * Every array is indexed by currentTrack, so request must pass an index below trackCount.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
  public static final String[] midiPaths;
  // bit 0: drop the player once it has been closed
  public static final int[] trackFlags;
  public static final int trackCount;
  /**
   * -1 means no track has been chosen yet; stop does nothing until one has.
   */
  public static byte currentTrack;
  public static boolean currentLooping;
  public static byte requestedTrack;
  public static boolean requestedLooping;
  /**
   * Long.MAX_VALUE keeps update idle until request sets a real time.
   */
  public static long nextPlayTime;
  public static boolean playRequested;
  public static Player[] players;
  public static boolean enabled;
  /**
   * True only while update's body is running.
   */
  public static boolean busy;

  static {
    midiPaths = new String[]{
            "/tangomenu.mid", "/tangogameover.mid", "/destroy.mid",
            "/throw.mid", "/tangodj.mid", "/tangowin.mid", "/tangoupgrade.mid",};
    trackFlags = new int[]{1, 1, 1, 1, 1, 1, 1};
    trackCount = midiPaths.length;
    currentTrack = -1;
    requestedTrack = -1;
    nextPlayTime = Long.MAX_VALUE;
    players = new Player[trackCount];
    enabled = true;
    busy = false;
  }

  public static void update() {
    if (!Main.ms_bPause) {
      busy = true;
      // Nothing happens until request's delay has passed; stop pushes this time back to
      // Long.MAX_VALUE.
      if (System.currentTimeMillis() >= nextPlayTime) {
        if (enabled && (playRequested || currentLooping)) {
          // Acts only when nothing is playing, so a looping track restarts after it ends instead
          // of being cut off on every call.
          if (currentTrack == -1 || players[currentTrack] == null || players[currentTrack].getState() != Player.STARTED) {
            if (playRequested) {
              // A new request closes the previous track's player and, when flag bit 0 is set,
              // drops it so it is created again from the resource next time.
              if (currentTrack != -1 && (trackFlags[currentTrack] & 1) != 0) {
                try {
                  players[currentTrack].close();
                } catch (Exception e) {
                }

                if ((trackFlags[currentTrack] & 1) != 0) {
                  players[currentTrack] = null;
                }
              }

              currentTrack = requestedTrack;
              currentLooping = requestedLooping;
            }

            // If creating the player failed, player is null and the getControl call below throws;
            // the catch swallows that, so nothing plays.
            Player player = players[currentTrack];
            if (players[currentTrack] == null) {
              try {
                InputStream stream = Main.ms_Main.getClass().getResourceAsStream(midiPaths[currentTrack]);
                player = players[currentTrack] = Manager.createPlayer(stream, "audio/midi");
              } catch (Exception e) {
              }
            }

            if (player != null && player.getState() != Player.REALIZED) {
              try {
                player.realize();
              } catch (Exception e) {
                // close the failed player and retry once with a freshly created one
                player.close();
                try {
                  Player retry = Manager.createPlayer(Main.ms_Main.getClass().getResourceAsStream(midiPaths[currentTrack]), "audio/midi");
                  players[currentTrack] = retry;
                  player = retry;
                  retry.realize();
                } catch (Exception e2) {
                }
              }
            }

            try {
              VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
              // Track 5 plays at level 70 and every other track at 100, on VolumeControl's 0 to
              // 100 scale.
              if (currentTrack == 5) {
                volume.setLevel(70);
              } else {
                volume.setLevel(100);
              }

              player.start();
            } catch (Exception e) {
            }
          }
        }

        // Cleared whether or not playback started, so a failed start is not tried again unless the
        // track loops.
        playRequested = false;
      }

      busy = false;
    }
  }

  /**
   * Ignored while disabled. The delay is in milliseconds: request(2, false, 500) at time T plays
   * /destroy.mid on the first update at or after T + 500.
   */
  public static void request(byte track, boolean looping, int delay) {
    if (enabled) {
      requestedTrack = track;
      requestedLooping = looping;
      nextPlayTime = System.currentTimeMillis() + delay;
      playRequested = true;
    }
  }

  public static void stop() {
    if (currentTrack != -1) {
      playRequested = false;
      // The player is closed unless it is in the REALIZED state. The finally still drops it for
      // flag bit 0 even if close throws.
      if (currentTrack != -1 && players[currentTrack] != null && players[currentTrack].getState() != Player.REALIZED) {
        try {
          Player player = players[currentTrack];
          player.close();
        } finally {
          if ((trackFlags[currentTrack] & 1) != 0) {
            players[currentTrack] = null;
          }
        }
      }

      requestedLooping = false;
      currentLooping = false;
      nextPlayTime = Long.MAX_VALUE;
    }
  }
}
