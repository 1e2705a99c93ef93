import javax.microedition.rms.RecordStore;

/**
 * One named RMS store that holds the bytes written to it last, as a single record.
 */
public final class RecordStorage {
    private String name;

    public RecordStorage(String name) {
        this.name = name;
    }

    /**
     * Replaces what the store holds. Null or empty data is stored as an empty record, and
     * failures are dropped, as the callers catch nothing.
     */
    public final void write(byte[] data) {
        if (data == null) {
            data = new byte[0];
        }
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the store does not exist or its record is empty.
     */
    public final byte[] read() {
        byte[] data = null;
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() > 0) {
                data = store.enumerateRecords(null, null, false).nextRecord();
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
        if (data != null && data.length == 0) {
            return null;
        }
        return data;
    }
}
