/*
 * Keeps the high-score table and a persistent player ID in two MIDP record stores. Each score
 * record is an int followed by a UTF name. The class acts as its own RecordComparator, so
 * enumerations passed "this" come back with the highest score first. isHighScore decides whether a
 * score qualifies, saveScore appends it unsorted, and getHighScores both reads the top MAX_SCORES
 * entries and deletes any lower ones. Every method catches its own exceptions and returns a
 * fallback value (false, 0 or null) instead of throwing.
 */
package app.assets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The constructor must succeed in opening both stores; otherwise the store fields stay null and
 * later calls fail inside their own catch blocks.
 */
public class ScoreStore implements RecordComparator {

    private RecordStore scoreStore = null;
    private RecordStore idStore = null;

    public static String playerName = null;
    /**
     * Table size. getHighScores deletes records ranked below this many.
     */
    public static final int MAX_SCORES = 8;

    /**
     * Compares only the leading int of each record. A larger score returns PRECEDES, which gives
     * descending order; for example, 90 vs 40 puts 90 first. If reading fails, that score stays 0.
     */
    public int compare(byte[] rec1, byte[] rec2) {
        ByteArrayInputStream bais = new ByteArrayInputStream(rec1);
        DataInputStream dis = new DataInputStream(bais);
        ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
        DataInputStream dis2 = new DataInputStream(bais2);
        int score1 = 0;
        int score2 = 0;
        try {
            score1 = dis.readInt();
            score2 = dis2.readInt();
        } catch (EOFException e) {
            System.out.println(e);
            e.printStackTrace();
        } catch (IOException ioe) {
            System.out.println(ioe);
            ioe.printStackTrace();
        }
        if (score1 < score2) {
            return RecordComparator.FOLLOWS;
        } else if (score1 > score2) {
            return RecordComparator.PRECEDES;
        } else {
            return RecordComparator.EQUIVALENT;
        }
    }

    public ScoreStore() {
        try {
            // The true flag creates each store if it does not exist yet.
            this.scoreStore = RecordStore.openRecordStore("scores", true);
            this.idStore = RecordStore.openRecordStore("id", true);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Retrieves player identification number from RMS storage, or stores a
     * new random one if none exists.
     *
     * @return Player ID int
     */
    public int getPlayerId() {
        // A candidate ID below 999999. It is used and stored only when the id store is empty.
        int playerId = Math.abs(new Random().nextInt()) % 999999;
        try {
            if (idStore.getNumRecords() == 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                try {
                    dos.writeInt(playerId);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                byte[] record = baos.toByteArray();
                try {
                    idStore.addRecord(record, 0, record.length);
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
            } else {
                // Reads every record, and the last one enumerated wins. Normally only one record
                // exists because an ID is added only to an empty store.
                RecordEnumeration rs = idStore.enumerateRecords(null, null, true);
                while (rs.hasNextElement()) {
                    int index = rs.nextRecordId();
                    ByteArrayInputStream bais = new ByteArrayInputStream(idStore.getRecord(index));
                    DataInputStream dis = new DataInputStream(bais);
                    playerId = dis.readInt();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return playerId;
    }

    /**
     * Saves result in RMS storage.
     *
     * @param points Player's points
     * @param name Player's name
     */
    public void saveScore(int points, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The field order must match what compare and getHighScores read: the int score first,
            // then the UTF name.
            dos.writeInt(points);
            dos.writeUTF(name);
        } catch (IOException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        byte[] record = baos.toByteArray();
        try {
            // The record is appended with no sorting and no trimming; ordering and the size limit
            // are applied only when records are read.
            scoreStore.addRecord(record, 0, record.length);
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks is bonus points amount enough to be added to highscore table.
     *
     * @param myScore Points amount
     * @return Is player can be at highscore table.
     */
    public boolean isHighScore(int myScore) {
        // Zero and negative scores never qualify.
        if (myScore < 1) {
            return false;
        }

        int minResult;

        try {
            RecordEnumeration rs = scoreStore.enumerateRecords(null, this, false);

            // While the table has fewer than MAX_SCORES records, any positive score qualifies.
            if (scoreStore.getNumRecords() < MAX_SCORES) {
                return true;
            }

            // A sentinel for the minimum search. If no stored score is below it, the score is
            // accepted outright.
            minResult = 1000000;
            while (rs.hasNextElement()) {
                int index = rs.nextRecordId();
                ByteArrayInputStream bais = new ByteArrayInputStream(scoreStore.getRecord(index));
                DataInputStream dis = new DataInputStream(bais);
                int result = dis.readInt();
                minResult = Math.min(minResult, result);
            }

            if (minResult == 1000000) {
                return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // The new score must strictly beat the lowest stored one; for example, with a lowest score
        // of 120, a score of 120 is rejected and 121 is accepted.
        return myScore > minResult;
    }

    /**
     * Retrieves list of names and results sorted by score; records beyond
     * the table size are deleted.
     *
     * @return Sorted results
     */
    public String[][] getHighScores() {
        try {
            // The array is sized to at most MAX_SCORES before any deletion, and the loop fills
            // exactly that many rows.
            String[][] scores = new String[Math.min(scoreStore.getNumRecords(), MAX_SCORES)][2];
            RecordEnumeration rs = scoreStore.enumerateRecords(null, this, false);
            int count = 0;
            while (rs.hasNextElement()) {
                int index = rs.nextRecordId();
                // Records past the eighth in descending order are deleted here, so reading the
                // table also trims it.
                if (count >= MAX_SCORES) {
                    scoreStore.deleteRecord(index);
                    continue;
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(scoreStore.getRecord(index));
                DataInputStream dis = new DataInputStream(bais);
                int score = dis.readInt();
                String name = dis.readUTF();
                scores[count][0] = name;
                scores[count][1] = String.valueOf(score);
                count++;
            }
            return scores;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception; callers get null rather than a partial table.
        return null;
    }

    /**
     * Will delete all records in a highscore list.
     */
    public void clearScores() {
        try {
            int numRecs = scoreStore.getNumRecords();
            for (int i = 0; i < numRecs; i++) {
                // A new enumeration is built on each pass because the previous one is not kept up
                // to date after a deletion; each pass removes the current first record.
                RecordEnumeration rs = scoreStore.enumerateRecords(null, this, true);
                int index = rs.nextRecordId();
                scoreStore.deleteRecord(index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns number of records (highscores) in RecordStore
     *
     * @return int, number of highscores
     */
    public int getScoreCount() {
        try {
            return scoreStore.getNumRecords();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reports an empty table when the store cannot be read.
        return 0;
    }
}
