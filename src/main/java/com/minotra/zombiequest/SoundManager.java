package com.minotra.zombiequest;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays MIDI sound effects on three channels. Each effect is bound to one channel by its flags.
 * Starting an effect stops whatever that channel played before.
 */
public class SoundManager {

    //flag constants for a sound effect needing a channel to play
    public final static byte KSfxFlgPlayIn2ndChannel       = 1;
    public final static byte KSfxFlgPlayIn3rdChannel       = 2;
    public final static byte KSfxFlgResumeAfterInterrupt   = 4;

    /**
     * Channel indexes are 0 to 2. A sound with no channel flag uses channel 0. If both channel
     * flags are set, the 3rd channel wins.
     */
    private final static int iChannelCnt                 = 3;
    public final static int KDefVolume    = 100;

    public static final byte KSTMIDI = 0;
    public static final byte KSTWAV = 1;
    
    //indicates whether sound is on (set by the user)
    private  boolean iIsSoundOn = false;
    
    //indicates whether the sfx list is already set up
    private  boolean iIsInitialized;
    
    //sound effect array containing sound data for the current sound list
    private  Player[] iPlayerList;

    //flag lists for the sound effects in the sound-effect-list determining
    //whether the sfx needs a second channel or not
    private  byte[] iSfxFlagList;

    //currently active player of each channel
    private Player[] iPlayer;

    /**
     * Id of the sound last started on each channel, or -1 when the channel holds none.
     */
    private int[] iLastPlayed;
    
    //currently set volume
    //array because it maintains individual volume for each channel
    private int[] iVolume;

    /**
     * The given volume is not used; every channel starts at KDefVolume.
     */
    public SoundManager(int aInitialVolume)
    {
        iVolume = new int[iChannelCnt];
        iPlayer = new Player[iChannelCnt];
        iLastPlayed = new int[iChannelCnt];

        // Counts down from iChannelCnt - 1 to 0. Every channel starts at full volume with no last
        // played sound.
        for(int i = iChannelCnt; i-- != 0; )
        {
            iVolume[i] = KDefVolume;
            iLastPlayed[i] = -1;
        }
    }

    /**
     * Returns a realized MIDI player for the resource, or null when loading fails. On any failure
     * the player then held in aPlayer is closed.
     */
    private Player InitializePlayer(Player aPlayer,String aFileName)
    {
        try
        {
            aPlayer = Manager.createPlayer(getClass().getResourceAsStream(aFileName), "audio/midi");

            aPlayer.realize();
            return aPlayer;
        }
        catch (Throwable lProblem)
        {
            if(null != aPlayer)
            {
                aPlayer.close();
            }
        }
        return null;
    }

    private boolean InitializeSfx(int aSfxId,String aFileName)
    {
        iPlayerList[aSfxId] = InitializePlayer(iPlayerList[aSfxId],aFileName);
        return null != iPlayerList[aSfxId];
    }

    /**
     * Picks the channel the same way Play does. If this sound is what the channel last played, the
     * channel is stopped before the player is closed.
     */
    private void ReleaseSfx(int aSfxId)
    {
        int lChannel = 0;

        if((iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel) != 0)
        {
            lChannel = 1;
        }
        if((iSfxFlagList[aSfxId] & KSfxFlgPlayIn3rdChannel) != 0)
        {
            lChannel = 2;
        }

        if(iLastPlayed[lChannel] == aSfxId)
        {
            iLastPlayed[lChannel] = -1;
            Stop(lChannel);
        }
        if(null != iPlayerList[aSfxId])
        {
            iPlayerList[aSfxId].close();
        }
        iPlayerList[aSfxId] = null;
    }

    /**
     * Unload the currently defined playlist
     */
    public void Release()
    {
        if(iIsInitialized)
        {
            for(int i = 0;i < iSfxFlagList.length;i++)
            {
                ReleaseSfx( i );
            }
            iSfxFlagList = null;
    
            iIsInitialized = false;
        }
    }

    /**Loads the given sound files as the new playlist
     *
     * @param aFileNameList
     * @param aFlagList
     * @return
     */
    public boolean LoadPlayList(String[] aFileNameList,byte[] aFlagList)
    {
        //release the current sound list
        Release();
        // The flag array is kept by reference and must be at least as long as the file list, since
        // Release and Play index it by sound id.
        iSfxFlagList = aFlagList;

        //initialize new one
        iPlayerList = new Player[aFileNameList.length];
        boolean lLoaded = true;

        for(int lCnt=0;lCnt < aFileNameList.length;lCnt++)
        {
            // &= still runs every load after a failure, so one missing file leaves the others
            // loaded; the result is false if any load failed.
            lLoaded &= InitializeSfx(lCnt, aFileNameList[lCnt]);
        }

        // Set even when some loads failed; those slots stay null and Play returns false for them.
        iIsInitialized = true;
        return lLoaded;
    }

    /**Changed one of the sounds from the currently loaded SFX list
     * 
     * @param aSfxId
     * @param aFileName
     * @param aFlags
     * @return
     */
    public boolean ChangeSfxInPlayList(int aSfxId,String aFileName,byte aFlags)
    {
        if(!iIsInitialized)
        {
            return false;
        }

        //release the currently loaded sound in this location
        ReleaseSfx( aSfxId );
        iSfxFlagList[aSfxId] = aFlags;
        return InitializeSfx( aSfxId, aFileName );
    }

    /**
     *Plays the sound at the specified location
     * @param aSfxId
     * @param aRepeat loop count passed to the player
     */
    public boolean Play(int aSfxId,int aRepeat)
    {
        int lChannel;
        //if sound is off, do nothing
        if(!iIsSoundOn || !iIsInitialized)
        {
            // Sound off or no list loaded counts as success, so a muted game plays nothing without
            // reporting an error.
            return true;
        }
        lChannel = 0;
        if((iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel) != 0)
        {
            lChannel = 1;
        }
        if((iSfxFlagList[aSfxId] & KSfxFlgPlayIn3rdChannel) != 0)
        {
            lChannel = 2;
        }
        
        if(iVolume[lChannel] == 0)
        {
            //if volume is 0, do nothing
            //however return success
            return true;
        }

        // A different sound stops the channel and takes over its player. The same sound is stopped
        // and rewound in place; a negative media time rewinds to the start. Errors from the rewind
        // are ignored.
        if(iLastPlayed[lChannel] != aSfxId)
        {
            Stop(lChannel);
            iPlayer[lChannel] = iPlayerList[aSfxId];
        }
        else
        {
            try
            {
                iPlayer[lChannel].stop();
                iPlayer[lChannel].setMediaTime(-1);
            }
            catch (Throwable lProblem)
            {}
        }
        // Null here when this sound failed to load.
        if(iPlayer[lChannel] == null)
        {
            return false;
        }
        iPlayer[lChannel].setLoopCount(aRepeat);
        try
        {
            // The volume is applied after prefetch and before start, so each play begins at the
            // channel's level.
            iPlayer[lChannel].prefetch();
            VolumeControl lVolCtrl = (VolumeControl)
                    iPlayer[lChannel].getControl("VolumeControl");

            if(lVolCtrl != null)
            {
                lVolCtrl.setLevel(iVolume[lChannel]);
            }
            
            iPlayer[lChannel].start();
        }
        catch (Throwable lProblem)
        {
            // Clearing the id makes the next Play of this sound go through Stop and fetch the
            // player from the list again.
            iLastPlayed[lChannel] = -1;
            return false;
        }
        iLastPlayed[lChannel] = aSfxId;
        return true;
    }

    /**
     * Stops the active sfx for the all channels
     */
    public void Stop()
    {
        for(int i = 0;i < iChannelCnt;i++)
        {
            Stop( i );
        }
    }

    /**Stops the active sfx from the given channel
     * 
     * @param aChannelId
     */
    public void Stop(int aChannelId)
    {
        // Only prefetched or started players are stopped, but the channel is cleared either way.
        // The player is not closed; it stays in the play list.
        if (null != iPlayer[aChannelId])
        {
            try
            {
                int lState = iPlayer[aChannelId].getState();
                //prefetched or started
                if (lState == Player.PREFETCHED || lState == Player.STARTED)
                {
                    iPlayer[aChannelId].stop();
                }
            }
            catch (Throwable lProblem)
            {}
            iPlayer[aChannelId] = null;
            iLastPlayed[aChannelId] = -1;
        }
    }

    /**Sets whether the sound is turned on by the user
     * 
     * @param aIsSoundOn
     */
    public void SetSoundOn(boolean aIsSoundOn)
    {
        // Turning sound off stops every channel; turning it on starts nothing.
        iIsSoundOn = aIsSoundOn;
        if(!aIsSoundOn)
        {
            Stop();
        }
    }
    
    /**checks whether the sound is set on by the user
     * 
     * @return
     */
    public boolean IsSoundOn()
    {
        return iIsSoundOn;
    }

    /**Sets the volume to the given level
     * 
     * @param aChannelId
     * @param aLevel
     */
    public void SetVolume(int aChannelId, int aLevel)
    {
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        if(aLevel < 0)
        {
            aLevel = 0;
        }
        
        else if(aLevel > 100)
        {
            aLevel = 100;
        }
        iVolume[aChannelId] = aLevel;

        //set the volume for the current sound if it is playing
        if ((null != iPlayer[aChannelId]) && (iPlayer[aChannelId].getState() == Player.STARTED) )
        {
            if (aLevel != 0)
            {
                VolumeControl lVolCtrl = (VolumeControl)
                        iPlayer[aChannelId].getControl("VolumeControl");

                if(lVolCtrl != null)
                {
                    lVolCtrl.setLevel(iVolume[aChannelId]);
                }
            }
            else
            {
                Stop( aChannelId );
            }
        }
    }

    public int GetVolume(int aChannel)
    {
        return iVolume[aChannel];
    }
}
