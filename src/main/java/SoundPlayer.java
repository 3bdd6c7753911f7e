/*
 * Keeps a growing array of MMAPI players addressed by index. addFromBytes and addFromResource
 * build a player for a type code and hand it to register, which prefetches it, applies the current
 * volume, listens for its events and appends it, returning its index; they return -1 for type 5
 * and -2 when anything throws. play starts one index after stopping the one last started, and when
 * asked to loop forever records it so playerUpdate can restart it once the audio device comes
 * back.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {
    private boolean playing = false;
    /**
     * Index of the sound playing with an endless loop, or -1; playerUpdate restarts it on
     * deviceAvailable.
     */
    private int loopIndex = -1;
    private int volume = 100;
    /**
     * Set to 13 in the constructor; play checks it to decide whether to rewind and stop players.
     */
    private int mediaType;
    private boolean autoResume;
    /**
     * A player's position in this array is the index register returns and play takes.
     */
    public Player[] players = new Player[0];
    private int activeIndex = -1;
    private GameCanvas host;

    public SoundPlayer(GameCanvas host) {
        this.host = host;
        mediaType = 13;
        autoResume = mediaType == 13;
    }

    public final int addFromBytes(byte[] data, int offset, int type) {
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        stream.skip(0L);

        try {
            Player player = null;
            // Any type code not listed here leaves player null, so register throws on prefetch and
            // -2 is returned.
            switch (type) {
                case 1: // TYPE_MIDI
                    player = Manager.createPlayer(stream, "audio/midi");
                    break;
                case 3: // TYPE_TONE
                    player = Manager.createPlayer(stream, "audio/x-tone-seq");
                    break;
                case 4: // TYPE_WAV
                    player = Manager.createPlayer(stream, "audio/x-wav");
                    break;
                case 5:
                    return -1;
                case 6: // TYPE_AMR
                    player = Manager.createPlayer(stream, "audio/amr");
                    break;
            }
            return register(player);
        } catch (Exception e) {
            return -2;
        }
    }

    public final int addFromResource(String resource, int type) {
        try {
            Player player = null;
            switch (type) {
                case 1: // TYPE_MIDI
                    player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
                    break;
                case 3: // TYPE_TONE
                    player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/x-tone-seq");
                    break;
                case 4: // TYPE_WAV
                    player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/x-wav");
                    break;
                case 5:
                    return -1;
                case 6: // TYPE_AMR
                    player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/amr");
                    break;
            }
            return register(player);
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * Prefetches before appending, so a player that fails to prefetch is never added. The array is
     * copied one slot larger each time: with two players the new one goes into slot 2 and 2 is
     * returned.
     */
    private int register(Player player) throws Exception {
        player.prefetch();
        VolumeControl control;
        if ((control = (VolumeControl) player.getControl("VolumeControl")) != null) {
            control.setLevel(volume);
        }
        player.addPlayerListener(this);
        Player[] newPlayers = new Player[players.length + 1];
        System.arraycopy(players, 0, newPlayers, 0, players.length);
        newPlayers[players.length] = player;
        players = newPlayers;
        return players.length - 1;
    }

    /**
     * Does nothing when sound is off or index is negative. loopCount 0 means loop forever: it
     * becomes -1, MMAPI's endless count, and the index is remembered in loopIndex; any other count
     * clears that. The player last started is stopped unless mediaType is 8, and with mediaType 13
     * the new player is rewound to the start before it plays. Exceptions are printed, not thrown.
     */
    public final void play(int index, int loopCount) {
        if (GameCanvas.soundEnabled && index >= 0) {
            if (loopCount == 0) {
                loopCount = -1;
                playing = true;
                loopIndex = index;
            } else {
                playing = false;
                loopIndex = -1;
            }
            try {
                if (activeIndex >= 0 && players[activeIndex].getState() == Player.STARTED) {
                    if (mediaType == 23 || mediaType == 11 || mediaType == 22) {
                        players[activeIndex].setMediaTime(0L);
                    }
                    if (mediaType != 8) {
                        players[activeIndex].stop();
                    }
                }
                activeIndex = index;
                if (mediaType == 13 || mediaType == 37 || mediaType == 23 || mediaType == 11 || mediaType == 22) {
                    players[index].setMediaTime(0L);
                }
                players[index].setLoopCount(loopCount);
                players[index].start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops every player, ignoring failures, and clears the looping state so a later
     * deviceAvailable event restarts nothing.
     */
    public final void stopAll() {
        for (int i = 0; i < players.length; i++) {
            try {
                players[i].stop();
            } catch (Exception e) {
            }
            if (i == loopIndex) {
                playing = false;
                loopIndex = -1;
            }
        }
        playing = false;
        loopIndex = -1;
    }

    /**
     * Only device events change state. deviceUnavailable clears playing but keeps loopIndex;
     * deviceAvailable then replays loopIndex with loopCount 0, so a sound that was looping at
     * index 2 loops again, provided autoResume is set and nothing is marked playing.
     */
    public final void playerUpdate(Player player, String event, Object arg) {
        if (event.equals("endOfMedia")) {
            return;
        }
        if (event.equals("stopped")) {
            return;
        }
        if (event.equals("closed")) {
            return;
        }
        if (event.equals("started")) {
            return;
        }
        if (event.equals("deviceUnavailable")) {
            playing = false;
            return;
        }
        if (event.equals("deviceAvailable")) {
            if (autoResume && !playing && loopIndex >= 0) {
                play(loopIndex, 0);
            }
            return;
        }
    }

    /**
     * Stores the level so players registered later get it too, then applies it to every existing
     * player that offers a VolumeControl.
     */
    public final void setVolume(int volume) {
        this.volume = volume;
        for (int i = 0; i < players.length; i++) {
            VolumeControl control;
            if ((control = (VolumeControl) players[i].getControl("VolumeControl")) != null) {
                control.setLevel(volume);
            }
        }
    }
}
