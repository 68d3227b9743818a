/*
 * Holds one page record: a serial id, a name, an optional preview image, bit flags and an ordered
 * list of RecordField entries capped at 1024. A page is built new with an id from
 * FriendshipAlbum.nextId, copied deeply from another page, or read from a folder where save writes
 * a "data" file and a separate image.jpg. Load and save advance the shared progress counter once
 * for the header and once per entry. toText and toBytes export only entries whose selected flag is
 * set, and fromBytes reads the byte form back into this page.
 */
import com.siemens.mp.io.file.FileConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;

public class Page {

    public int serial;
    public String name;
    private Image image;
    private int flags;
    private Vector entries;

    Page() {
        this.serial = FriendshipAlbum.nextId();
        this.entries = new Vector();
    }

    /**
     * Stores the preview as given, whereas setImage passes it through Image.createImage.
     */
    Page(String pageName, Image preview, int pageFlags) {
        this.serial = FriendshipAlbum.nextId();
        this.name = pageName;
        this.image = preview;
        this.flags = pageFlags;
        this.entries = new Vector();
    }

    /**
     * Takes the serial from the source, so the copy keeps the same id instead of drawing a new
     * one.
     */
    Page(Page source) {
        this.entries = new Vector();
        copyFrom(source);
    }

    /**
     * The result of load is ignored; if the data file is missing the page keeps serial 0, no name
     * and no entries.
     */
    Page(String folder) {
        this.entries = new Vector();
        load(folder);
    }

    // ---- preview image ----

    public void setImage(Image img) {
        if (img != null) {
            this.image = Image.createImage(img);
        } else {
            this.image = null;
        }
    }

    public Image getImage() {
        return this.image;
    }

    // ---- entries ----

    public int getEntryCount() {
        return this.entries.size();
    }

    public boolean isValidIndex(int idx) {
        if (idx < 0 || idx >= getEntryCount()) {
            return false;
        }
        return true;
    }

    public RecordField getEntry(int idx) {
        if (!isValidIndex(idx)) {
            return null;
        }
        return (RecordField) this.entries.elementAt(idx);
    }

    /**
     * Searches from the last entry backward, so with duplicate titles the last match is returned.
     */
    public RecordField findEntry(String wantedName) {
        int i = getEntryCount();
        while (--i >= 0) {
            RecordField entry = (RecordField) this.entries.elementAt(i);
            if (entry.title.compareTo(wantedName) == 0) {
                return entry;
            }
        }
        return null;
    }

    public void addEntry(RecordField entry) {
        // Entries past 1024 are dropped without notice, and this also limits load, copyFrom and
        // fromBytes, which all add through here.
        if (getEntryCount() < 1024) {
            this.entries.addElement(entry);
        }
    }

    public void setEntry(RecordField entry, int idx) {
        if (isValidIndex(idx)) {
            this.entries.setElementAt(entry, idx);
        }
    }

    public void removeEntry(int idx) {
        if (isValidIndex(idx)) {
            this.entries.removeElementAt(idx);
        }
    }

    public void swapEntries(int first, int second) {
        if (isValidIndex(first) && isValidIndex(second)) {
            RecordField a = (RecordField) this.entries.elementAt(first);
            RecordField b = (RecordField) this.entries.elementAt(second);
            this.entries.setElementAt(b, first);
            this.entries.setElementAt(a, second);
        }
    }

    public void moveEntry(int from, int to) {
        if (isValidIndex(from) && isValidIndex(to) && from != to) {
            // With only two entries a move is the same as a swap.
            if (this.entries.size() > 2) {
                RecordField moved = (RecordField) this.entries.elementAt(from);
                // Moving down inserts after the entry at to, so the moved entry sits at to once the
                // original is removed.
                this.entries.insertElementAt(moved, from < to ? to + 1 : to);
                // Moving up inserts before the original, shifting it one place right; e.g. moving
                // 3 to 1 in A,B,C,D inserts D at 1, removes index 4 and gives A,D,B,C.
                if (from > to) {
                    ++from;
                }
                this.entries.removeElementAt(from);
            } else {
                swapEntries(from, to);
            }
        }
    }

    // ---- data ----

    public void copyFrom(Page source) {
        if (source == null) {
            return;
        }
        this.serial = source.serial;
        this.name = source.name;
        setImage(source.getImage());
        this.flags = source.flags;
        // Entries are appended as new RecordField copies after any entries this page already has.
        int i = 0;
        while (i < source.getEntryCount()) {
            addEntry(new RecordField(source.getEntry(i)));
            ++i;
        }
    }

    public void clearFlag(int mask) {
        this.flags &= ~mask;
    }

    public boolean hasFlag(int mask) {
        return (this.flags & mask) > 0;
    }

    public boolean load(String folder) {
        try {
            // The field order must match save: serial, name, flags, entry count, entries.
            FileConnection fc = (FileConnection) Connector.open(folder + "data", Connector.READ);
            if (!fc.exists()) {
                fc.close();
                return false;
            }
            DataInputStream in = fc.openDataInputStream();
            this.serial = in.readInt();
            this.name = FriendshipAlbum.readString(in);
            // The image comes from its own file, so this read uses no bytes of the data stream.
            this.image = FriendshipAlbum.loadImage(folder + "image.jpg");
            this.flags = in.readInt();
            FriendshipAlbum.advanceProgress();
            // Read as a short to match writeShort in save; zero or a negative count reads no
            // entries.
            int count = in.readShort();
            while (--count >= 0) {
                addEntry(new RecordField(in));
                FriendshipAlbum.advanceProgress();
            }
            in.close();
            fc.close();
            return true;
        } catch (Exception e) {
            // Fields read before a failure stay set on the page.
            return false;
        }
    }

    public boolean save(String folder) {
        try {
            // File names are appended to folder directly, and the folder is created if it does not
            // exist.
            FileConnection dir = (FileConnection) Connector.open(folder);
            if (!dir.exists()) {
                dir.mkdir();
            }
            dir.close();
            FileConnection fc = (FileConnection) Connector.open(folder + "data");
            // Deleting before create means no bytes from a longer earlier save are left at the end
            // of the file.
            if (fc.exists()) {
                fc.delete();
            }
            fc.create();
            DataOutputStream out = fc.openDataOutputStream();
            out.writeInt(this.serial);
            FriendshipAlbum.writeString(this.name, out);
            if (this.image != null) {
                FriendshipAlbum.saveImage(this.image, folder + "image.jpg", 2);
            } else {
                // Without an image, an image.jpg left by an earlier save is removed, so it is not
                // loaded back with this page.
                FriendshipAlbum.deleteFile(folder + "image.jpg");
            }
            out.writeInt(this.flags);
            FriendshipAlbum.advanceProgress();
            int count = this.entries.size();
            out.writeShort(count);
            int i = 0;
            while (i < count) {
                getEntry(i).writeTo(out, folder);
                FriendshipAlbum.advanceProgress();
                ++i;
            }
            out.close();
            fc.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int estimateSize() {
        // A rough byte count: 8 for the two ints, 4 per image pixel, 2 plus 2 per name character,
        // 2 for the count, and each entry's getSize; a 14x14 image and the name "Ann" give 8 + 784
        // + 2 + 6 + 2 = 802 before entries.
        int size = 8;
        if (this.image != null) {
            size += this.image.getWidth() * this.image.getHeight() * 4;
        }
        size += 2;
        if (this.name != null) {
            size += this.name.length() * 2;
        }
        size += 2;
        int i = 0;
        while (i < getEntryCount()) {
            size += getEntry(i).getSize();
            ++i;
        }
        return size;
    }

    public void loadImages(String path) {
        int i = 0;
        while (i < this.entries.size()) {
            ((RecordField) this.entries.elementAt(i)).loadImage(path);
            ++i;
        }
    }

    public void clearImages() {
        int i = 0;
        while (i < this.entries.size()) {
            ((RecordField) this.entries.elementAt(i)).clearImage();
            ++i;
        }
    }

    /**
     * selected needs at least one slot per entry; an entry is skipped when its title equals the
     * string loaded under id 90, and "" + title turns a null title into text instead of failing.
     */
    public String toText(boolean[] selected) {
        String result = "";
        if (this.name != null) {
            result = result + this.name + "\n";
        }
        int count = this.entries.size();
        int i = 0;
        while (i < count) {
            if (selected[i]) {
                RecordField entry = (RecordField) this.entries.elementAt(i);
                if (("" + entry.title).compareTo(FriendshipAlbum.loadString(90)) != 0) {
                    result = result + entry.getDisplayText() + "\n";
                }
            }
            ++i;
        }
        return result;
    }

    public byte[] toBytes(boolean[] selected) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(raw);
        byte[] result = null;
        try {
            FriendshipAlbum.writeString(this.name, out);
            out.writeInt(this.flags);
            int count = this.entries.size();
            // The count written is the size of the whole list, and fromBytes reads that many
            // entries through readPartial.
            out.writeInt(count);
            int i = 0;
            while (i < count) {
                if (selected[i]) {
                    byte[] entryData = ((RecordField) this.entries.elementAt(i)).toBytes();
                    if (entryData != null) {
                        out.write(entryData, 0, entryData.length);
                    }
                }
                ++i;
            }
            result = raw.toByteArray();
        } catch (Exception ex) {
        } finally {
            try {
                out.close();
            } catch (Exception ex) {
            }
        }
        // Stays null when writing failed.
        return result;
    }

    /**
     * Adds entries to those already present; entries whose readPartial returns false are skipped.
     * It returns true only when the whole stream was read without an exception, while name and
     * flags stay changed after a later failure.
     */
    boolean fromBytes(byte[] data) {
        boolean ok = false;
        if (data == null) {
            return false;
        }
        ByteArrayInputStream raw = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(raw);
        try {
            this.name = FriendshipAlbum.readString(in);
            this.flags = in.readInt();
            int count = in.readInt();
            int i = 0;
            while (i < count) {
                RecordField entry = new RecordField();
                if (entry.readPartial(in)) {
                    addEntry(entry);
                }
                ++i;
            }
            ok = true;
        } catch (Exception ex) {
        } finally {
            try {
                in.close();
            } catch (Exception ex) {
            }
        }
        return ok;
    }
}
