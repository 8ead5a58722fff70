package com.minotra.zombiequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Keeps scores in RMS record stores. Each store holds a single record, written by deleting and
 * recreating the store.
 */
public class State {
	
	/**
	 * Store names are compared with ==, so callers must pass these constants, not equal strings
	 * built elsewhere.
	 */
	static final String RS_LOADSAVE = "B";
	static final String RS_SETTINGS = "A";	
        static final String RS_TMPSAVE = "C";
	public static int INT_NULL  = -9999;
	
        //record store objs
        static RecordStore rsobj_settings = null;
	static RecordStore rsobj_loadsave = null;

	/* Writes the records and level scores of all game modes
         */
        private void saveGame(DataOutputStream data) throws IOException
        {
		System.out.println( "saveGame(data) - in" );
		// Record layout: arcade record then LEVEL_COUNT arcade scores, then the same for action
		// and relax. loadGame reads in this exact order, so both must change together. Each int
		// takes 4 bytes; with LEVEL_COUNT 10 the record is 3 * 11 * 4 = 132 bytes.
		try
		{                                        
                    data.writeInt( ZombieQuest.game.arcadeRecord );
                    for (int i = 0; i < LevelData.LEVEL_COUNT; i++) {
                        System.out.println( "SAVE ARCADE :" + i );
                        data.writeInt( ZombieQuest.game.arcadeScore[ i ] );
                    }
                    data.writeInt( ZombieQuest.game.actionRecord );
                    for (int i = 0; i < LevelData.LEVEL_COUNT; i++) {
                        System.out.println( "SAVE ACTION :" + i );
                        data.writeInt( ZombieQuest.game.actionScore[ i ] );
                    }
                    data.writeInt( ZombieQuest.game.relaxRecord );
                    for (int i = 0; i < LevelData.LEVEL_COUNT; i++) {
                        System.out.println( "SAVE RELAX :" + i );
                        data.writeInt( ZombieQuest.game.relaxScore[ i ] );
                    }
                }
		catch ( Exception e )
		{
			// A write error is only logged; the bytes written so far still become the record.
			System.out.println( "Error saveGame: "+e );
		}
                
		System.out.println( "saveGame(data) - out" );
        }
	
	/**
	 * Writes nothing, so the settings store receives an empty record.
	 */
	private void saveSettings(DataOutputStream data) throws IOException
        {
		System.out.println( "saveGame(data) - in" );
		// no settings are written
                System.out.println( "saveGame(data) - out" );                
        }
	
        //used for saving Settings/Saved games by specifying the storename
	public void saveGame(String rstoreName)
	{
		System.out.println( "saveGame() - in" );

		// Deleting first leaves the new record as the only one, which is the record loadGame reads
		// back.
		deleteSavedGame(rstoreName);
                try
		{
			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, true);
			ByteArrayOutputStream array = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(array);
			// Any other store name gets an empty record.
			if(rstoreName == RS_LOADSAVE)
				saveGame(data);
			else if(rstoreName == RS_SETTINGS)
				saveSettings(data);
                        
			rsobj_loadsave.addRecord(array.toByteArray(), 0, array.toByteArray().length);
			rsobj_loadsave.closeRecordStore();
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
						
			//delete saves that are corrupted, once the store is closed
			try
			{
				rsobj_loadsave.closeRecordStore();
			}
			catch (Exception e)
			{
			}
			deleteSavedGame(rstoreName);
		}
		finally {
			// The store may already be closed here; the exception that raises is ignored.
			if(rsobj_loadsave != null)
			{
				try
				{
					rsobj_loadsave.closeRecordStore();
				}
				catch (Exception e)
				{
					
				}
			}
		}
		
		System.out.println( "saveGame() - out" );
	}

        /** Deletes the saved game corresponding to the
         * specified rstore_name (string)
         * @param rstoreName
         */
        public void deleteSavedGame(String rstoreName)
        {
                System.out.println("deleteSavedGame(boolean) - in");
                try
                {
                    RecordStore.deleteRecordStore(rstoreName);
                }
                catch (Exception ex)
                {
                        System.out.println(ex.toString());
                }

                System.out.println("deleteSavedGame(boolean) - out");
        }

        /** Deletes the saved game corresponding to the
         * rstore_name (string)="B"
         */
        public void deleteSavedGame()
        {
                System.out.println("deleteSavedGame(boolean) - in");
                try
                {
                    RecordStore.deleteRecordStore(RS_LOADSAVE);
                }
                catch (Exception ex)
                {
                        System.out.println(ex.toString());
                }

                System.out.println("deleteSavedGame(boolean) - out");
        }
	
	private void loadGame(DataInputStream data) throws IOException
	{
            System.out.println( "loadGame(data) - in" );
            
                // A record shorter than the layout ends in an EOFException that is only logged;
                // fields after the break keep their old values.
                try
                {
                        MainCanvas.canvas.arcadeRecord = data.readInt();
                        for (int i = 0; i < LevelData.LEVEL_COUNT; i++) {
                            MainCanvas.canvas.arcadeScore[ i ] = data.readInt();
                            MainCanvas.canvas.trace("arcadeScore[" + i + "] = " + MainCanvas.canvas.arcadeScore[ i ]);
                        }
                        MainCanvas.canvas.actionRecord = data.readInt();
                        for (int i = 0; i < LevelData.LEVEL_COUNT; i++) {
                            MainCanvas.canvas.actionScore[ i ] = data.readInt();
                        }
                        MainCanvas.canvas.relaxRecord = data.readInt();
                        for (int i = 0; i < LevelData.LEVEL_COUNT; i++) {
                            MainCanvas.canvas.relaxScore[ i ] = data.readInt();
                        }
                }
		catch ( Exception e)
                {
                    System.out.println( "error loadGame: "+e );
		}
		
		System.out.println( "loadGame(data) - out" );            
	}
	
	/**
	 * Reads nothing; the settings record is empty.
	 */
	private void loadSettings(DataInputStream data) throws IOException
	{
            System.out.println( "loadGame(data) - in" );
            System.out.println( "loadGame(data) - out" );            
	}

        /**Loads saved game/settings of the specified rstore_name (string)
         * and restes the parameters of the saved game
         * @param rstoreName
         */
        public void loadGame(String rstoreName)
	{
		int i;

		System.out.println( "loadGame() - in" );
		
		//Operate with RecordStore
		try
		{
			/* 
			 * Open the existing RecordStore; it is not created
			 * if it does not exist.
			 */
			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);

			/* 
			 * Create a record enumerator.  This allows you to get 
			 * a record from RecordStore and provides information
			 * about the location and number of records in 
			 * RecordStore.
			 */
			RecordEnumeration renum =
			rsobj_loadsave.enumerateRecords(null, null, false);

			//This is the actual call that grabs a record.
			i = renum.nextRecordId();

			//This is where the record is stored.
			byte[] record = rsobj_loadsave.getRecord(i);

			/* 
			 * Wrap the record bytes in a stream to read the
			 * stored values back.
			 */
			DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));

			//Sends the obtained record from the byte[] to the array of settings
			if(rstoreName == RS_LOADSAVE)
				loadGame(data);
			else if(rstoreName == RS_SETTINGS)
				loadSettings(data);                                
                                
			//If you're done with RecordStore, close it.
			rsobj_loadsave.closeRecordStore();
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
		}
		finally
		{
			if(rsobj_loadsave != null)
			{
				try
				{
					rsobj_loadsave.closeRecordStore();
				}
				catch (Exception e)
				{
					
				}
			}
		}
		
		System.out.println( "loadGame() - out" );
	}

        /**Checks if the saved game corresponding to the 
         *rstore_name exists. If it exists returns true, otherwise false
         * @param rstoreName
         * @return
         */
        public static boolean canLoadGame(String rstoreName)
	{
		// True only if the store exists and holds at least one record; any error gives false.
		// Shares the static rsobj_loadsave with the instance methods and leaves it null.
		boolean RetVal;
		
		System.out.println( "canLoadGame() - in" );
		
		try
		{
			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
			//the save exists if the store holds at least one record
			if (rsobj_loadsave.enumerateRecords(null, null, false).numRecords() > 0){
                            RetVal = true;
                        }else{
                            RetVal = false;
                        }

			rsobj_loadsave.closeRecordStore();
			
			// Nulled so the close below runs only when the open succeeded and a later step failed.
			rsobj_loadsave = null;
			System.gc();
		}
		catch ( Exception e )
		{
			RetVal = false;
		}
		
		if ( rsobj_loadsave != null )
		{
			try
			{
				rsobj_loadsave.closeRecordStore();
			}
			catch ( Exception e )
			{
				
			}
		}
		
		rsobj_loadsave = null;
		
		System.gc();

		System.out.println( "canLoadGame() - out" );
		
		return RetVal;
	}
	
}
