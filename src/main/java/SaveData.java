/*
 * Holds the player's progress, records and settings, and persists them as one binary record in the
 * "Player" record store. The constructor sets every default, then readRecord overwrites fields
 * from the stored record, so any field it cannot read keeps its default. save writes the same
 * fields in the same order and with the same encodings that readRecord reads them, so adding,
 * removing or reordering a field must change both methods together. Each call to open builds a new
 * object and reads the store again.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SaveData {

    int[] highScores;
    String playerName;
    int coins;
    int trackIndex;
    int wins;
    int lapCount;
    int topSpeed;
    int difficulty;
    int transmission;
    int tyres;
    int engine;
    int brakes;
    int stars;
    boolean trackUnlocked;
    boolean carUnlocked;
    int credits;
    int level;
    int[][] bestTimes;
    String[][] bestNames;
    String lastWinner;
    boolean hintsOn;
    int[] trophies;
    boolean soundOn;
    boolean musicOn;

    /**
     * Replaced on each call to open; the previous object is not reused.
     */
    private static SaveData instance;
    
   


    
    /**
     * Exceptions from opening or reading the record store reach the caller, and instance is then
     * left unchanged.
     */
    public static final SaveData open(MIDlet midlet) throws IOException, RecordStoreException {
        instance = new SaveData(midlet);
        return instance;
    }

   /**
    * soundOn and musicOn get no default here, so they stay false unless the stored record supplies
    * them.
    */
   private SaveData(MIDlet midlet) throws IOException, RecordStoreException {
       highScores = new int[]{0, 0, 0, 0, 0};
       playerName = "Player";
       coins = 0;
       wins = 0;
       trackIndex = 0;
       lapCount = 0;
       topSpeed = 500;
       difficulty = 2;
       transmission = 2;
       tyres = 2;
       engine = 2;
       brakes = 2;
       stars = 0;
       trackUnlocked = false;
       carUnlocked = false;
       credits = 0;
       level = 0;
       // Ten rows of five entries, matching the nested loops in readRecord and save; the table
       // size is part of the record format.
       bestTimes = new int[][]{
           {14000, 15000, 16000, 17000, 18000},
           {14000, 15000, 16000, 17000, 18000},
           {14000, 15000, 16000, 17000, 18000},
           {14000, 15000, 16000, 17000, 18000},
           {14000, 15000, 16000, 17000, 18000},
           {14000, 15000, 16000, 17000, 18000},
           {14000, 15000, 16000, 17000, 18000},
           {14000, 15000, 16000, 17000, 18000},
           {14000, 15000, 16000, 17000, 18000},
           {10000, 9000, 8000, 7000, 6000}
       };
       bestNames = new String[][]{
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"},
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"},
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"},
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"},
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"},
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"},
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"},
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"},
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"},
           {"Alex", "Bobby", "Casey", "Dana", "Eddie"}
       };
       lastWinner = "";
       hintsOn = true;
       trophies = new int[]{0, 0, 0, 0};
       readRecord();
   }

    /**
     * Opening with createIfNecessary true means a first run creates an empty store and returns
     * with all defaults in place.
     */
    public final void readRecord() throws IOException, RecordStoreException {
        RecordStore recordStore = null;
        DataInputStream dataInputStream = null;
        try {
            recordStore = RecordStore.openRecordStore("Player", true);
            
            if (recordStore.getNumRecords() != 0) {
               
                // The ID one below getNextRecordID is the most recently added record, the same ID
                // save replaces. If that record has been deleted, getRecord throws a
                // RecordStoreException, which escapes past the inner catch to the caller.
                byte[] recordData = recordStore.getRecord(recordStore.getNextRecordID() - 1);
                if (recordData == null) {
                    return;
                }
                dataInputStream = new DataInputStream(new ByteArrayInputStream(recordData));
                // Any failure while decoding, such as a record that ends early, stops reading at
                // that field and is swallowed. For example, a record that ends right after
                // lastWinner leaves hintsOn true, every trophy 0, and sound and music off.
                try {
                    for (int i = 0; i < 5; i++) {
                        highScores[i] = dataInputStream.readInt();
                    }
                    playerName = dataInputStream.readUTF();
                    coins = dataInputStream.readInt();
                    trackIndex = dataInputStream.readInt();
                    wins = dataInputStream.readInt();
                    lapCount = dataInputStream.readInt();
                    topSpeed = dataInputStream.readInt();
                    difficulty = dataInputStream.readInt();
                    transmission = dataInputStream.readInt();
                    tyres = dataInputStream.readInt();
                    engine = dataInputStream.readInt();
                    brakes = dataInputStream.readInt();
                    stars = dataInputStream.readInt();
                    // Both flags must still be read so the stream advances to credits; their
                    // values are then replaced below.
                    trackUnlocked = (dataInputStream.readInt() == 1);
                    carUnlocked = (dataInputStream.readInt() == 1);
                    
                    // Both are always unlocked on load, whatever value was stored.
                    trackUnlocked = true;
                    carUnlocked = true;
                    
                    credits = dataInputStream.readInt();
                    level = dataInputStream.readInt();
                    for (int i = 0; i < 10; i++) {
                        for (int j = 0; j < 5; j++) {
                            bestTimes[i][j] = dataInputStream.readInt();
                        }
                    }
                    for (int i = 0; i < 10; i++) {
                        for (int j = 0; j < 5; j++) {
                            bestNames[i][j] = dataInputStream.readUTF();
                        }
                    }
                    lastWinner = dataInputStream.readUTF();
                    // Any nonzero value turns hints on, while save only ever writes 0 or 1.
                    int savedHintStatus = dataInputStream.readInt();
                    
                    
                    if (savedHintStatus == 0){ 
                      hintsOn = false;
                    }
                    else{
                      hintsOn = true;
                    }

                    // The trophies array has four entries both here and in save, so its length
                    // fixes how many ints the record holds at this point.
                    for (int i = 0; i < trophies.length; i++) {
                        trophies[i] = dataInputStream.readInt();
                    }
                    // Only a stored value of exactly 1 counts as on; any other value reads as off.
                    soundOn = (dataInputStream.readInt() == 1);
                    musicOn = (dataInputStream.readInt() == 1);
                } catch (Exception e) {
                }
            }
        } finally {
            // Close failures are swallowed so they cannot replace an exception already thrown in
            // the try block.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (Exception e) {
                }
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The record is built in memory before the store is opened, so an encoding failure leaves the
     * stored record unchanged. writeUTF throws on a null string or one longer than 65535 encoded
     * bytes, so playerName, every bestNames entry and lastWinner must be non-null and short
     * enough.
     */
    public final void save() throws IOException, RecordStoreException {
        RecordStore recordStore = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            for (int i = 0; i < 5; i++) {
                dataOutputStream.writeInt(highScores[i]);
            }
            dataOutputStream.writeUTF(playerName);
            dataOutputStream.writeInt(coins);
            dataOutputStream.writeInt(trackIndex);
            dataOutputStream.writeInt(wins);
            dataOutputStream.writeInt(lapCount);
            dataOutputStream.writeInt(topSpeed);
            dataOutputStream.writeInt(difficulty);
            dataOutputStream.writeInt(transmission);
            dataOutputStream.writeInt(tyres);
            dataOutputStream.writeInt(engine);
            dataOutputStream.writeInt(brakes);
            dataOutputStream.writeInt(stars);
            dataOutputStream.writeInt(trackUnlocked ? 1 : 0);
            dataOutputStream.writeInt(carUnlocked ? 1 : 0);
            dataOutputStream.writeInt(credits);
            dataOutputStream.writeInt(level);
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 5; j++) {
                    dataOutputStream.writeInt(bestTimes[i][j]);
                }
            }
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 5; j++) {
                    dataOutputStream.writeUTF(bestNames[i][j]);
                }
            }
            dataOutputStream.writeUTF(lastWinner);
            
           // Writes 1 or 0, the same encoding readRecord tests against 0.
           if (hintsOn) {
               dataOutputStream.writeInt(1);
           } 
           else {
               dataOutputStream.writeInt(0);
           }
            for (int i = 0; i < trophies.length; i++) {
                dataOutputStream.writeInt(trophies[i]);
            }
            dataOutputStream.writeInt(soundOn ? 1 : 0);
            dataOutputStream.writeInt(musicOn ? 1 : 0);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            recordStore = RecordStore.openRecordStore("Player", true);
            // Adds the first record when the store is empty, otherwise overwrites the record with
            // ID one below getNextRecordID, the one readRecord loads. This keeps a single saved
            // record rather than appending a new one on each save.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(byteArray, 0, byteArray.length);
            } else {
                recordStore.setRecord(recordStore.getNextRecordID() - 1, byteArray, 0, byteArray.length);
            }
        } finally {
            // Closing the in-memory stream releases no storage, so any error is ignored.
            try {
                dataOutputStream.close();
            } catch (Exception e) {
            }
            // recordStore is still null if encoding failed before the store was opened, hence the
            // check.
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e2) {
                }
            }
        }
    }
}
