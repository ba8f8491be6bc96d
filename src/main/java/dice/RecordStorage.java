/*
 * Persists game progress in a record store named "game" that holds five records, each a single
 * writeUTF string. On first use the constructor creates the store with every record set to "1".
 * After that, saveLevel overwrites record 1, loadLevel reads it back, and loadHighScores reads
 * records 3 to 5. Each method opens the store itself and closes it before returning on success.
 * Failures are caught and printed, and the methods then return whatever is left in their fields or
 * arrays.
 */
package dice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * This is the record storage class for the game. It is used to store game data
 * in an RMS record.
 */
public final class RecordStorage
{

        /**
         * Reopened by each method. Record IDs start at 1, so the five records added at creation
         * have IDs 1 to 5.
         */
        RecordStore recordStore;

        /**
         * Field used only by loadHighScores, although it opens the same store name.
         */
        RecordStore highScoreStore;

        /**
         * Holds the last level string saved or read. loadLevel returns it even when reading fails,
         * so it may be null or an earlier value.
         */
        String levelData;
        String initialData;

        DataOutputStream outStream;

        ByteArrayOutputStream byteOut;

        DataInputStream inStream;

        ByteArrayInputStream byteIn;

        String storeName = "game";

        /**
         * Initializes the record storage with a new store record if one does not
         * already exist.
         */
        public RecordStorage()
        {
                // Opening with createIfNecessary set to false throws when the store does not
                // exist, which sends control into the catch block that creates it.
                try
                {
                        // open without creating, to check whether the store already exists
                        recordStore = RecordStore.openRecordStore(
                             storeName, false);

                        if( recordStore!=null )
                        {
                                recordStore.closeRecordStore();
                        }
                }
                catch (Exception e)
                {
                        // Every record starts as "1"; writeUTF writes it as a two-byte length
                        // followed by one byte, three bytes in all.
                        initialData = "1";

                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        DataOutputStream outStream = new DataOutputStream(byteOut);

                        try
                        {
                                recordStore = RecordStore.openRecordStore(
                                    storeName, true);

                                outStream.writeUTF(initialData);
                                byte[] storeArray = byteOut.toByteArray();
                                // The five adds give records 1 to 5: record 1 holds the level, and
                                // records 3 to 5 are read by loadHighScores.
                                recordStore.addRecord(storeArray, 0,
                                                      storeArray.length);
                                                      
                                recordStore.addRecord(storeArray, 0,
                                                      storeArray.length);
                                recordStore.addRecord(storeArray, 0,
                                                      storeArray.length);
                                recordStore.addRecord(storeArray, 0,
                                                      storeArray.length);
                                recordStore.addRecord(storeArray, 0,
                                                      storeArray.length);
                                
                                byteOut.close();
                                outStream.close();
                                if( recordStore!=null ) recordStore.closeRecordStore();
                        }
                        catch (Exception ex)
                        {
                                System.out.println("create store error");
                        }
                }
        }

        /**
         * Saves the current level.
         */
        public final void saveLevel(String level)
        {
        		// Kept in the field, so a later loadLevel that fails still returns the last value
        		// saved.
        		levelData = level;

                byteOut = new ByteArrayOutputStream();
                outStream = new DataOutputStream(byteOut);

                try
                {
                        recordStore = RecordStore.openRecordStore(storeName,
                               true);

                        outStream.writeUTF(levelData); //store our data
                        //turn our stream into a byte array
                        byte[] storeArray = byteOut.toByteArray();
                        // setRecord replaces record 1 in place rather than adding one, so the
                        // record count stays at five; it needs the record the constructor created.
                        recordStore.setRecord(1, storeArray, 0,
                                              storeArray.length);

                        if( byteOut!=null ) byteOut.close();
                        if( outStream!=null ) outStream.close();
                        if( recordStore!=null ) recordStore.closeRecordStore();
                }
                catch (Exception e)
                {
                	System.out.println("save last level!");
                	// Closes the store opened above; any error from the close is ignored.
                	try { recordStore.closeRecordStore(); } catch (Exception ex) {}
                }
        }

        public final String loadLevel()
        {
                try
                {
                        recordStore = RecordStore.openRecordStore(
                                storeName, true);

                        // Record 1 is decoded with readUTF, the inverse of writeUTF in saveLevel,
                        // so the bytes written for "11" read back as "11".
                        byte[] recData = recordStore.getRecord(1);

                        byteIn = new ByteArrayInputStream(recData);

                        inStream = new DataInputStream(byteIn);

                        levelData = inStream.readUTF();

                        // These close streams left in the fields by an earlier saveLevel, if any;
                        // the input streams opened here are not closed.
                        if( byteOut!=null ) byteOut.close();
                        if( outStream!=null ) outStream.close();
                        if( recordStore!=null ) recordStore.closeRecordStore();
                }
                catch (Exception e)
                {
                	System.out.println("get level error");
                	try { recordStore.closeRecordStore(); } catch (Exception ex) {}
                }

                return levelData;
        }



        public final String[] loadHighScores()
        {
                // Fixed at three entries for records 3, 4 and 5, with i - 3 mapping record 3 to
                // index 0.
                String[] highScores = new String[3];

                try
                {
                        highScoreStore = RecordStore.openRecordStore(
                                storeName, true);

                        for( int i = 3; i <= 5; i++ )
                        {
                                byte[] recData = highScoreStore.getRecord(i);

                                byteIn = new ByteArrayInputStream(recData);

                                inStream = new DataInputStream(byteIn);

                                highScores[i-3] = inStream.readUTF();
                        }

                        if( byteOut!=null ) byteOut.close();
                        if( outStream!=null ) outStream.close();
                        if( highScoreStore!=null )
                        {
                               highScoreStore.closeRecordStore();
                        }
                }
                catch (Exception e)
                {
                        // Entries read before a failure are kept: if record 4 fails, index 0 holds
                        // record 3 and indexes 1 and 2 stay null.
                        System.out.println("get high score error");
                        try { highScoreStore.closeRecordStore(); } catch (Exception ex) {}
                }

                return highScores;
        }
}
