/*
 * Limits the game to a set number of launches by keeping a count, as decimal text, in record 1 of
 * a record store used for nothing else. expirationOnLaunches compares the stored count with the
 * limit and, once the limit is reached, puts a message form on the MIDlet's display in place of
 * the game. setIsCheckedExpiration reads the count again and writes it back one higher. Each call
 * opens and closes the store itself, so no handle is kept between calls.
 */
package com.brabetix.billing.midp;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The trial that ends after MasUrl.MAS_EXPIRATION_LAUNCHES launches. The launches are counted in a
 * record store of their own, so the count lasts between starts.
 */
public class TrialOnLaunches {
    private static final String LAUNCH_RECORD_STORE = "masLaunches";

    /**
     * Answers true, and shows MasUrl.DISPLAY_MESSAGE on the MIDlet's display, once the launches
     * already counted reach MasUrl.MAS_EXPIRATION_LAUNCHES.
     */
    public static boolean expirationOnLaunches(MIDlet midlet) {
        // With a limit of 1, a new store reads 0 and passes; once one launch has been counted it
        // reads 1 and the message shows.
        if (readLaunches() < MasUrl.MAS_EXPIRATION_LAUNCHES) {
            return false;
        }
        Form message = new Form(null);
        message.append(MasUrl.DISPLAY_MESSAGE);
        Display.getDisplay(midlet).setCurrent(message);
        return true;
    }

    /** Counts this launch, after a check that passed. */
    public static void setIsCheckedExpiration() {
        byte[] launches = String.valueOf(readLaunches() + 1).getBytes();
        try {
            RecordStore store = RecordStore.openRecordStore(LAUNCH_RECORD_STORE, true);
            // RMS record ids start at 1, so the first count adds record 1 and later counts
            // overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(launches, 0, launches.length);
            } else {
                store.setRecord(1, launches, 0, launches.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    // A store that can't be read counts as used up, so the trial stays in force.
    private static int readLaunches() {
        try {
            RecordStore store = RecordStore.openRecordStore(LAUNCH_RECORD_STORE, true);
            // Text that is not a number throws NumberFormatException out of this method, since
            // only RecordStoreException is caught.
            int launches = store.getNumRecords() == 0 ? 0 : Integer.parseInt(new String(store.getRecord(1)));
            store.closeRecordStore();
            return launches;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }
}
