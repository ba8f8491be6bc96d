/*
 * Keeps the game level and three score strings in one MIDP record store named by storeName, each
 * value stored as a writeUTF record. On a first run the constructor creates the store with five
 * records all holding "1", so later calls can rely on record 1 for the level and records 3 to 5
 * for scores. Each method opens the store, does its work and closes it again, and the stream
 * fields are shared across methods.
 */
package dice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The SaveStore class manages the game's saved data.
 *
 */
public final class SaveStore {

    /**
     * Reopened and closed by each method, so it holds the last opened handle rather than a
     * connection kept open between calls.
     */
    RecordStore store;
    RecordStore scoreStore;//high score records
    String levelValue;
    String defaultLevel;
    DataOutputStream levelWriter;
    ByteArrayOutputStream outBuffer;
    DataInputStream reader;
    ByteArrayInputStream inBuffer;
    String storeName = "game";

    /**
     * Constructs the object which manages the game's saved data.
     *
     */
    public SaveStore() {
        

        try {
            // Passing false makes the open throw when the store does not exist, which sends a
            // first run into the creation branch below.
            store = RecordStore.openRecordStore(storeName, false);

            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception exc) {
            defaultLevel = "1";
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream writer = new DataOutputStream(buffer);

            //add default level record
            try {
                store = RecordStore.openRecordStore(storeName, true);
                writer.writeUTF(defaultLevel);

                byte[] levelRecord = buffer.toByteArray();

                // A new store numbers its records from 1, so this first add becomes record 1,
                // which loadLevel and saveLevel use.
                store.addRecord(levelRecord, 0, levelRecord.length);
                //records 3 to 5 hold the three default scores
                store.addRecord(levelRecord, 0, levelRecord.length);
                store.addRecord(levelRecord, 0, levelRecord.length);
                store.addRecord(levelRecord, 0, levelRecord.length);
                store.addRecord(levelRecord, 0, levelRecord.length);

                buffer.close();
                writer.close();

                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception exc2) {
                System.out.println("create store error");
            }
        }
    }

    /**
     * Saves the current level in the RecordStore.
     *
     * @param levelVal the current level
     */
    public final void saveLevel(String levelVal) {
        levelValue = levelVal;
        outBuffer = new ByteArrayOutputStream();
        levelWriter = new DataOutputStream(outBuffer);

        try {
            store = RecordStore.openRecordStore(storeName, true);

            levelWriter.writeUTF(levelValue);

            byte[] levelRecord = outBuffer.toByteArray();

            // Record 1 must already exist, as the constructor creates it; otherwise setRecord
            // throws and the catch below runs.
            store.setRecord(1, levelRecord, 0, levelRecord.length);

            if (outBuffer != null) {
                outBuffer.close();
            }

            if (levelWriter != null) {
                levelWriter.close();
            }

            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("save last level!");
            // Retries the close so that a failure after opening does not leave the store open; any
            // error from this close is ignored.
            try { store.closeRecordStore(); } catch (Exception ex) {}
        }
    }

    /**
     * Loads the current level from the RecordStore.
     *
     * @return the string value of level
     */
    public final String loadLevel() {
        try {
            // Opening with true creates an empty store if none exists, in which case getRecord(1)
            // throws and the catch handles it.
            store = RecordStore.openRecordStore(storeName, true);

            byte[] levelRecord = store.getRecord(1);

            inBuffer = new ByteArrayInputStream(levelRecord);
            reader = new DataInputStream(inBuffer);

            levelValue = reader.readUTF();

            // These streams are the ones saveLevel created, and they are closed here only if
            // saveLevel ran earlier.
            if (outBuffer != null) {
                outBuffer.close();
            }

            if (levelWriter != null) {
                levelWriter.close();
            }
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("get level error");
            try { store.closeRecordStore(); } catch (Exception ex) {}
        }
        // On failure this returns whatever levelValue held before, which is null if neither method
        // has set it yet.
        return levelValue;
    }

    /**
     * 获取保存的排行榜
     *
     * @return string array include level values
     */
    public final String[] loadHighScores() {
        // Entries not reached before an exception stay null, so callers can receive a partly
        // filled array.
        String[] scoreArray = new String[3];

        try {
            scoreStore = RecordStore.openRecordStore(storeName, true);
            for (int i = 3; i <= 5; i++) {
                byte[] scoreRecord = scoreStore.getRecord(i);
                
                inBuffer = new ByteArrayInputStream(scoreRecord);
                reader = new DataInputStream(inBuffer);
                // Record i maps to index i minus 3, so records 3, 4 and 5 fill slots 0, 1 and 2.
                scoreArray[i - 3] = reader.readUTF();
            }
            if (outBuffer != null) {
                outBuffer.close();
            }

            if (levelWriter != null) {
                levelWriter.close();
            }
            if (scoreStore != null) {
                scoreStore.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("get high score error");
            try { scoreStore.closeRecordStore(); } catch (Exception ex) {}
        }
        return scoreArray;
    }
}
