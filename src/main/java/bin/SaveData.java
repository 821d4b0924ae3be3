/*
 * Keeps the saved game in the record store "save", opening and closing it on each call. Slot n is
 * record ID n+1 because record IDs begin at 1. save overwrites the record when the store already
 * has more records than slot, and otherwise appends one.
 */
package bin;

import javax.microedition.rms.RecordStore;

/**
 * The saved game in a record store: record slot 0 holds {level, progress}.
 */
public final class SaveData {
  private static final String STORE = "save";

  public static int count() throws Exception {
    RecordStore store = RecordStore.openRecordStore(STORE, true);
    int records = store.getNumRecords();
    store.closeRecordStore();
    return records;
  }

  public static byte[] load(int slot) throws Exception {
    RecordStore store = RecordStore.openRecordStore(STORE, true);
    byte[] data = store.getRecord(slot + 1);
    store.closeRecordStore();
    return data;
  }

  public static void save(int slot, byte[] data) throws Exception {
    RecordStore store = RecordStore.openRecordStore(STORE, true);
    if (store.getNumRecords() > slot) {
      store.setRecord(slot + 1, data, 0, data.length);
    } else {
      store.addRecord(data, 0, data.length);
    }
    store.closeRecordStore();
  }
}
