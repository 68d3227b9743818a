/*
 * An album of person pages, reusable profile templates and received messages, kept as folders on
 * the phone's file system and read back at start. Users can view, edit and page through these
 * pages, pick pictures from built-in icons, files or the camera, and send or receive pages as
 * messages. All navigation runs through one integer state: goTo and showAlert first harvest the
 * old screen's inputs in commitInput, then applyState builds the new screen from the packed
 * menuTable via buildScreen and fills it with data. Commands carry packed target numbers in their
 * priority, which handleCommand decodes into pushes, plain screen shows, back pops or actions.
 * Long jobs run on helper threads, coordinated with the screen through the static progress fields
 * and a lock on the class object; static accessors at the end open private state to other classes.
 */
import com.siemens.mp.io.File;
import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.lcdui.Form;
import com.siemens.mp.lcdui.KeyDispatcher;
import com.siemens.mp.resource.Resource;
import com.siemens.mp.wireless.messaging.MultipartMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Acts as the MIDlet, the command listener for screens and items, the key dispatcher set on
 * picture-view forms and the SMS listener, so every user event and incoming message enters through
 * this one object.
 */
public class FriendshipAlbum extends MIDlet
    implements CommandListener, ItemCommandListener, KeyDispatcher, MessageListener
{

    // Screen and command definitions, two ints per entry; the low ten bits of
    // the second int give the screen the entry belongs to.
    private int[] menuTable =
    {
        1617, 26, 67634356, 26, 688115, 1048602, 33654314, 65562, 1617, 27, 67634372, 1051, 442355,
        1049627, 33654314, 65563, 32768032, 1025, 32768048, 1026, 32768064, 1027, 32768080, 1028, 32768720, 1029,
        145, 7, 1297, 9, -16775899, 9, 131059, 1049609, 33670698, 66569, 1, 10, 131059, 1049610, 33670698, 66570,
        16369, 12, 425971, 1048588, 48301955, 1036, 16369, 13, 425971, 1048589, 1121, 14, -16776075, 14, 182458,
        65550, 16893443, 1049614, 30226, 44, 131059, 1049644, 17532179, 1068, 1489, 15, 425971, 1048591, 1489, 37,
        -16777131, 37, 262131, 1049637, 34179258, 66597, 33785347, 37, 1489, 38, 262131, 1049638, 33785642, 65574,
        1729, 8, 131059, 1049608, 1297, 46, -16775467, 46, 17450538, 65582, 16369, 17, 147443, 1049617, 1905, 21,
        294899, 1049621, 1121, 20, -16776075, 20, 280762, 65556, 17057283, 1049620, 1153, 22, 294899, 1049622,
        33850922, 65558, 1505, 16, 147443, 1049616, 34260522, 65552, 49, 19, 294899, 1049619, 33965610, 66579,
        37138, 25, -16545723, 25, -16545739, 25, -16546283, 25, -16547515, 25, -16546667, 25, -16546187, 25,
        -16545691, 25, -16546507, 25, 688115, 1048601, 1121, 18, -16776075, 18, 198842, 65554, 16909827, 1049618,
        26642, 28, -16301947, 1052, -16284443, 1052, -16269083, 1052, 409587, 1048604, 2066, 29, 475123, 1049629,
        1697, 32, 491507, 1049632, 33916458, 65568, 19986, 30, 1697, 33, 507891, 1049633, 33916458, 65569, 0, 4127,
        1697, 34, 524275, 1049634, 33916458, 65570, 145, 35, 145, 49, 21522, 39, 131059, 1049639, 17303331, 39,
        34096227, 39, 1121, 41, -16776075, 41, 559290, 65577, 17417731, 1049641, 16369, 40, 425971, 1048616, 29746,
        42, 14843891, 1048618, 17008115, 42, 1921, 43, -16777051, 43, 131059, 1049643, 34146490, 65579, 34162179,
        43, 2241, 47, -16774955, 47, 131059, 1049647, 34244794, 65583, 33670659, 1071, 30738, 900, 14843891,
        1049476, 1921, 902, 48318346, 66438, 507891, 1049478, 1921, 903, 25133156, 8071, 48316714, 66439, 507891,
        1049479, 1793, 904, 48318346, 66440, 507891, 1049480, 1921, 905, -16775371, 905, 507891, 1049481, 48318650,
        66441, 33670659, 1929, 1681, 906, 1921, 908, 48316714, 66444, 507891, 1049484
    };

    // the status variables
    public int state;
    /**
     * The List of the current screen, or null. commitInput drops it when a list screen is left,
     * and its rows line up one to one with commandIds.
     */
    private List optionList;
    private Form form;
    /**
     * Ten text slots filled from form fields when a screen is left. Slots 0 and 1 hold the two
     * passcode entries, 6 the message text, 7 a text added as a part of kind 2, 8 an e-mail
     * address and 9 a phone number. The send paths reset every slot to an empty string before use.
     */
    private String[] answers;
    /**
     * One Integer per TextField built from menuTable, packing the field's form position in the low
     * 8 bits and its answers slot above. Example: position 2 filling slot 1 is stored as 2 | 1 <<
     * 8 = 258.
     */
    private Vector fieldIndexes;
    /**
     * Command values for the rows of optionList, in row order. Select on an implicit list reads
     * the selected row's value from here, so any row inserted into the list must be inserted at
     * the same index here.
     */
    private Vector commandIds;
    /**
     * Remembered list rows, one Integer per screen, packed as screen << 8 | row. A row must stay
     * below 256, or it spills into the screen part.
     */
    private Vector savedChoices;
    /**
     * States saved by commands carrying the push flag. A Back command to target 2 pops the top
     * one, and the home state empties the stack.
     */
    private Vector stateStack;
    /**
     * The menuTable code of the last screen entry built. Its low four bits tell commitInput
     * whether a form or a list is being left, and bits 4 to 7 give a list's type.
     */
    private int currentScreenCode;
    /**
     * Language file contents minus the two length bytes. It stays null until loadLanguage
     * succeeds, and loadString needs it set.
     */
    public static byte[] langData;  // language data
    private Image blankImage;
    private String alertTitle;
    private String alertText;
    private AlertType alertType;
    /**
     * When set, applyState shows the wait screen 63 and starts a ProgressTask instead of the
     * requested screen. showAlert sets it from its argument, and setShowProgress changes it from
     * outside.
     */
    private boolean showProgress;
    /**
     * The state passed to the last showAlert, readable through getNextState.
     */
    private int nextState;

    // always work on the current screen
    private Displayable currentDisplayable;

    /**
     * Camera player of state 31. It is closed and cleared when handleVideoKey leaves the camera
     * view.
     */
    private Player player;
    private VideoControl videoControl;

    /**
     * File URLs set in initializeData: the application folder, its profiles and persons
     * subfolders, and the picture folder where browsing starts. rootFolderName holds the last name
     * in the application folder's path and also serves as the SMS port.
     */
    public static String rootPath;
    public static String profilesPath;
    public static String personsPath;
    public static String defaultPicturesPath;
    public static String rootFolderName;

    /**
     * A null or empty passcode means none is set, and action 6 then runs the two-step set-up
     * instead of a check. It is stored in the config file.
     */
    String passcode;
    /**
     * First entry of a new passcode, kept until the second entry on state 27 matches it.
     */
    String pendingPasscode;

    /**
     * Thirteen images loaded from /images/N.png. Entries 0 to 4 are drawn by the splash states and
     * freed as each is left; 7 to 12 are the built-in pictures offered in the picture choice and
     * used by the default pages.
     */
    Image[] icons = new Image[13];
    /**
     * 14 by 14 copies of icons 7 to 12, used as row icons in showImageChoices.
     */
    Image[] scaledIcons = new Image[6];
    /**
     * The state action 41 returns to, which is where a cancelled passcode prompt leads. It starts
     * at home, 7.
     */
    int previousState = 7;
    /**
     * Where a correct passcode leads, and where a finished editor, picture pick or profile step
     * returns. It starts at home, 7.
     */
    int afterActionState = 7;
    int screenWidth;
    int screenHeight;

    /**
     * Profiles are field templates, persons are album pages and messages are received pages, all
     * held as Page objects. Persons and messages are saved in the same persons folder and told
     * apart by flag 1 when loaded.
     */
    private Vector profiles;
    private Vector persons;
    private Vector messages;
    /**
     * Serial of the chosen profile, saved in the config.
     */
    private int selectedProfileId;
    private Page currentProfile;
    private int profileIndex;
    private RecordField currentField;
    private int fieldIndex;
    /**
     * fieldCreated keeps one new RecordField across visits to the title screen until the profile
     * field list is shown again. addingField tells the type list whether to append the field or
     * replace the one at fieldIndex.
     */
    private boolean fieldCreated;
    private boolean addingField;
    private Page currentPerson;
    private int personIndex;
    private int itemIndex;
    /**
     * Entry index that opens each display page, built by paginate. Its size is the page count.
     */
    private Vector pageStarts;
    private int pageNumber;
    private TextField inputField;
    private DateField dateField;
    private Image selectedImage;
    private String selectedFileName;
    /**
     * True while picking a picture for a profile, where images are scaled to 14 by 14. False for
     * person fields, where built-in pictures stay full size and files are scaled to 128 by 96.
     */
    private boolean thumbnailMode;
    /**
     * Position of the shown picture: an icons index in state 32, or a directoryEntries index in
     * state 33. keyEvent keeps it within firstImageIndex and lastImageIndex.
     */
    private int imageIndex;
    private int firstImageIndex;
    private int lastImageIndex;
    private String currentDirectory;
    private Vector directoryEntries;
    private TextField phoneInput;
    private TextField nicknameInput;
    private TextField emailInput;
    /**
     * Item total written to the config. On the next start it sizes the progress gauge for loading.
     */
    private int storedCount;

    /**
     * Last serial handed out. It starts at -1, so the first nextId gives 0, and the config
     * restores it on later runs.
     */
    private static int idCounter = -1;

    /**
     * Progress state shared with worker threads. Tasks move progressValue and progressMax, and the
     * gauge follows them while the progress screen shows it.
     */
    public static Gauge progressGauge;
    public static int progressValue;
    public static int progressMax = 1;
    /**
     * Set by runProfileSaveTask to the state it is given, before the task thread starts.
     */
    public static int pendingState;

    /**
     * One flag per entry of currentPerson, marking the fields chosen for sending. A null value
     * means nothing is ticked yet.
     */
    private boolean[] selectedFlags;
    private String title;
    /**
     * Chooses, for a send, between encoded page bytes and field text, and whether a binary message
     * is addressed to the application's port.
     */
    private boolean sendAsAlbumPage;
    /**
     * Return code of the last send. State 908 treats 0 as success.
     */
    private int sendResult;
    /**
     * State 45 reads it to choose between home and the progress screen.
     */
    private boolean backToHome;
    private MessageComposer messageComposer;
    /**
     * State the send flow returns to when it finishes or is backed out of.
     */
    private int returnState;

    // The language file starts with its own length as a little-endian 16-bit value.
    private void loadLanguage(String locale)
    {
        try
        {
            // Reads lang/<locale>.lng from the MIDlet's resources. A missing file gives a null
            // stream, and the exception is swallowed, so langData stays unchanged and the
            // constructor can try the next locale.
            InputStream stream = getClass().getResourceAsStream("lang/" + locale + ".lng");
            byte[] header = new byte[2];
            stream.read(header, 0, 2);
            // (b + 256) % 256 turns a signed byte into 0 to 255. The length counts its own two
            // header bytes, so 2 is subtracted: header bytes 0x10 and 0x02 give 0x0210 = 528, so
            // 526 data bytes follow.
            int length = ((header[1] + 256) % 256 << 8 | (header[0] + 256) % 256) - 2;
            byte[] data = new byte[length];
            // A short read leaves the table unset, so a truncated file counts as missing.
            if (stream.read(data) == length)
                langData = data;
            stream.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Inserts line breaks so each line stays narrower than width pixels in font. A break goes
     * after the last space on the line when there is one, and mid-word otherwise. Existing
     * newlines restart the width count, and the result is the text with added '\n' characters.
     */
    public static String wrapText(String text, Font font, int width)
    {
        String str = "";
        int i = 0;
        int lineWidth = 0;
        // Index of the last space seen, or -1 when the current line has none yet.
        int lastSpace = -1;
        int lineStart = 0;
        while (i < text.length())
        {
            char c = text.charAt(i);
            if (c == '\n')
            {
                // Copies the line so far. The '\n' itself stays at lineStart and is copied with
                // the following line.
                str = str + text.substring(lineStart, i);
                lineStart = i;
                lineWidth = 0;
                if (i == text.length() - 1)
                    str = str + "\n";
            }
            else
            {
                lineWidth += font.charWidth(c);
                if (lineWidth >= width)
                {
                    // Over the limit: break at the last space if one was seen.
                    if (lastSpace != -1)
                    {
                        // When the line itself begins at that space, the cut falls at the current
                        // character instead.
                        if (lineStart == lastSpace)
                        {
                            str = str + text.substring(lineStart, i);
                            lineStart = lastSpace = i;
                        }
                        else
                        {
                            // The line ends before the space, and the scan restarts just after it.
                            // Example: for "ab cd" with the limit reached at 'c', the code appends
                            // "ab", restarts at index 3 with the width of 'c', and yields
                            // "ab\ncd".
                            str = str + text.substring(lineStart, lastSpace);
                            lineStart = ++lastSpace;
                            i = lastSpace;
                        }
                        lineWidth = font.charWidth(text.charAt(i));
                    }
                    else
                    {
                        // No space on this line: cut before the current character, which then
                        // opens the next line with its own width.
                        str = str + text.substring(lineStart, i);
                        lineStart = i;
                        lineWidth = font.charWidth(c);
                    }
                    str = str + "\n";
                }
            }
            if (c == ' ')
                lastSpace = i;
            ++i;
        }
        // Appends whatever follows the last break.
        if (lineStart <= i - 1)
            str = str + text.substring(lineStart, i);
        return str;
    }

    // The first byte of the language data gives the encoding: 0 = 8-bit, 1 = UTF-16LE, 2 = UTF-8.
    public static String loadString(int id)
    {
        // 1023 is the all-ones value of the ten-bit string fields in menuTable and gives an empty
        // string without touching the table.
        if (id == 1023)
            return "";

        // After the encoding byte come two-byte little-endian offsets, and each string ends where
        // the next one starts. For id 0, the increment gives offset 2, so the start is read from
        // bytes 3 and 4 and the end from bytes 5 and 6.
        id++;
        int offset = id * 2;
        int end = (langData[offset + 4] + 256) % 256 << 8 | (langData[offset + 3] + 256) % 256;
        int start = (langData[offset + 2] + 256) % 256 << 8 | (langData[offset + 1] + 256) % 256;
        // Offsets are absolute positions in langData. The text runs from start up to, but not
        // including, end.
        byte[] bytes = new byte[end - start];
        System.arraycopy(langData, start, bytes, 0, bytes.length);
        switch (langData[0])
        {
        case 0:
            // Mode 0 decodes with the platform's default encoding. In every mode a carriage return
            // becomes a newline.
            return new String(bytes, 0, bytes.length).replace('\r', '\n');
        case 1:
        {
            StringBuffer buffer = new StringBuffer(bytes.length / 2);
            // Each pair of bytes, low byte first, becomes one char. An odd last byte is dropped.
            for (int l = 0; l < bytes.length - 1; l += 2)
                buffer.append((char) ((bytes[l + 1] + 256) % 256 << 8 | (bytes[l] + 256) % 256));
            return buffer.toString().replace('\r', '\n');
        }
        case 2:
        {
            // readUTF expects a big-endian two-byte length before the modified UTF-8 bytes, so one
            // is prepended.
            byte[] utfBytes = new byte[bytes.length + 2];
            utfBytes[0] = (byte) (bytes.length >>> 8);
            utfBytes[1] = (byte) bytes.length;
            System.arraycopy(bytes, 0, utfBytes, 2, bytes.length);
            try
            {
                return new DataInputStream(new ByteArrayInputStream(utfBytes)).readUTF().replace('\r', '\n');
            }
            catch (Exception e)
            {
                break;
            }
        }
        default:
            break;
        }
        // Reached for an unknown encoding byte or for UTF-8 that fails to decode, so callers get
        // null.
        return null;
    }

    protected void startApp()
    {
        // state is -1 only before the first start, so a resume after pauseApp keeps the current
        // screen.
        if (this.state == -1)
            goTo(6);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        // Only signals the platform. Nothing is saved here, so data must already have been written
        // by the screens that change it.
        notifyDestroyed();
    }

    public void commandAction(Command command, Item item)
    {
        // Item commands act only while the current screen's class is exactly the vendor Form class
        // named here.
        if (!this.currentDisplayable.getClass().getName().equals("com.siemens.mp.lcdui.Form"))
            return;
        // Command priorities carry the encoded action. The low 14 bits hold the target (bits 0-9),
        // the push flag (0x400), the show-only flag (0x800) and the screen group (0x3C00). Bits 13
        // to 16 only order the commands in the menu and are masked off here; bits 17 and above
        // carry a row's index.
        handleCommand(command.getPriority() & ~0x1E000, false);
    }

    /**
     * Screen commands count only from the current displayable, so a screen shown through
     * showScreen cannot act. Select on a list sends the selected row's value from commandIds.
     * Other commands send the low 14 bits of their priority, and a Back type allows the stack pop
     * in handleCommand.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        if (displayable != this.currentDisplayable)
            return;
        if (command == List.SELECT_COMMAND)
            handleCommand(((Integer) commandIds.elementAt(optionList.getSelectedIndex())).intValue() & ~0x1E000, false);
        else
            handleCommand(command.getPriority() & 0x3FFF, command.getCommandType() == Command.BACK);
    }

    /**
     * Linear search of savedChoices, comparing the screen part in bits 8 and up.
     */
    private int findSavedIndex(int screen)
    {
        for (int i = 0; i < savedChoices.size(); ++i)
        {
            if (((Integer) savedChoices.elementAt(i)).intValue() >>> 8 == screen)
                return i;
        }
        return -1;
    }

    private void saveChoice(int screen, int choice)
    {
        // Example: screen 17 with row 3 packs as 3 | 17 << 8 = 4355. An existing entry for the
        // screen is replaced, never duplicated.
        int value = choice | screen << 8;
        int index = findSavedIndex(screen);
        if (index == -1)
            savedChoices.addElement(new Integer(value));
        else
            savedChoices.setElementAt(new Integer(value), index);
    }

    private int getSavedChoice(int screen)
    {
        int index = findSavedIndex(screen);
        // A screen never saved opens at row 0.
        if (index == -1)
            return 0;
        return ((Integer) savedChoices.elementAt(index)).intValue() & 0xFF;
    }

    public void pushState(int value)
    {
        this.stateStack.addElement(new Integer(value));
    }

    private int popState()
    {
        // lastElement throws on an empty stack, so each pop needs an earlier push.
        int value = ((Integer) this.stateStack.lastElement()).intValue();
        this.stateStack.removeElementAt(this.stateStack.size() - 1);
        return value;
    }

    public void goTo(int newState)
    {
        // commitInput runs while state still names the old screen, because it reads that screen's
        // fields by state.
        commitInput();
        this.state = newState;
        applyState();
    }

    public void showAlert(int newState, String title, String text, AlertType type, boolean progress)
    {
        // Shows newState with an alert in front. The alert texts live only for this one applyState
        // call and are cleared afterwards, so later transitions do not repeat the alert.
        commitInput();
        this.alertTitle = title;
        this.alertText = text;
        this.alertType = type;
        this.showProgress = progress;
        this.nextState = newState;
        this.state = newState;
        applyState();
        this.alertTitle = null;
        this.alertText = null;
    }

    /**
     * Shows a menuTable screen without changing state, running commitInput or updating
     * currentDisplayable. Commands carrying the show-only flag use it.
     */
    private void showScreen(int screenId)
    {
        Display.getDisplay(this).setCurrent(buildScreen(screenId));
    }

    /**
     * Builds the screen for screenId from every menuTable pair whose param low ten bits match, in
     * table order. The code's low four bits give the entry kind. A screen entry (kind 0, 1, 2 or
     * 6) must come before that screen's commands and items, since they attach to the screen and
     * form made last, and item commands attach to the last item made. Returns null when no screen
     * entry matches.
     */
    private Displayable buildScreen(int screenId)
    {
        Displayable screen = null;
        Item item = null;
        for (int i = 0; i < this.menuTable.length; i += 2)
        {
            int code = this.menuTable[i];
            int param = this.menuTable[i + 1];
            if (screenId != (param & 0x3FF))
                continue;
            switch (code & 0xF)
            {
            case 0:
                // Kind 0: a custom StateScreen, given code bits 14 and up plus a target made of
                // the param's group bits and code bits 4 to 13.
                screen = new StateScreen(this, code >>> 14, param & 0x3C00 | code >> 4 & 0x3FF);
                screen.setCommandListener(this);
                this.currentScreenCode = code;
                break;
            case 1:
                // Kind 1: a Form titled by the string id in code bits 4 to 13. fieldIndexes
                // restarts, so commitInput reads only this form's fields.
                this.form = new Form(loadString(code >> 4 & 0x3FF));
                screen = this.form;
                screen.setCommandListener(this);
                this.fieldIndexes = new Vector();
                this.currentScreenCode = code;
                break;
            case 2:
            {
                int listType;
                // Kind 2: the list type comes from code bits 4 to 7 (1 implicit, 2 exclusive, 3
                // multiple) and the title from bits 8 to 17. Any other type value passes 0.
                switch (code >> 4 & 0xF)
                {
                case 1:
                    listType = List.IMPLICIT;
                    break;
                case 2:
                    listType = List.EXCLUSIVE;
                    break;
                case 3:
                    listType = List.MULTIPLE;
                    break;
                default:
                    listType = 0;
                    break;
                }
                this.optionList = new List(loadString(code >> 8 & 0x3FF), listType);
                this.commandIds = new Vector();
                screen = this.optionList;
                screen.setCommandListener(this);
                this.currentScreenCode = code;
                break;
            }
            case 3:
            {
                int commandType;
                // The command type is taken from param bits 20 and above.
                switch (param >>> 20)
                {
                case 1:
                    commandType = Command.BACK;
                    break;
                case 2:
                    commandType = Command.OK;
                    break;
                case 3:
                    commandType = Command.ITEM;
                    break;
                default:
                    commandType = Command.SCREEN;
                    break;
                }
                // The priority packs the sort key from code bits 24 and up at bit 13, the param's
                // group bits 10 to 13 and the target from code bits 14 to 23. Example: sort key 1,
                // group 0x400 and target 12 give 0x2000 | 0x400 | 12 = 9228.
                screen.addCommand(new Command(loadString(code >> 4 & 0x3FF), commandType,
                        code >>> 24 << 13 | param & 0x3C00 | code >> 14 & 0x3FF));
                break;
            }
            case 4:
            {
                // Kind 4: a TextField. Code bits 22 and up hold flags: the low four pick the base
                // constraint, and bits 4 to 9 add password, uneditable, sensitive, non-predictive
                // and capitalisation modifiers.
                int flags = code >>> 22;
                int constraints;
                switch (flags & 0xF)
                {
                case 0:
                    constraints = TextField.ANY;
                    break;
                case 1:
                    constraints = TextField.EMAILADDR;
                    break;
                case 2:
                    constraints = TextField.NUMERIC;
                    break;
                case 3:
                    constraints = TextField.DECIMAL;
                    break;
                case 4:
                    constraints = TextField.PHONENUMBER;
                    break;
                case 5:
                    constraints = TextField.URL;
                    break;
                default:
                    constraints = TextField.ANY;
                    break;
                }
                if ((flags & 0x10) != 0)
                    constraints |= TextField.PASSWORD;
                if ((flags & 0x20) != 0)
                    constraints |= TextField.UNEDITABLE;
                if ((flags & 0x40) != 0)
                    constraints |= TextField.SENSITIVE;
                if ((flags & 0x80) != 0)
                    constraints |= TextField.NON_PREDICTIVE;
                if ((flags & 0x200) != 0)
                    constraints |= TextField.INITIAL_CAPS_SENTENCE;
                if ((flags & 0x100) != 0)
                    constraints |= TextField.INITIAL_CAPS_WORD;
                // Records the field's form position and its answers slot, taken from param bits 10
                // and up. The same slot supplies the starting text, and code bits 14 to 21 give
                // the maximum size.
                this.fieldIndexes.addElement(new Integer(this.form.size() | param >>> 10 << 8));
                item = new TextField(loadString(code >> 4 & 0x3FF), this.answers[param >>> 10], code >> 14 & 0xFF, constraints);
                this.form.append(item);
                break;
            }
            case 5:
                // Kind 5: a plain string on a form, or a list row whose command value goes to
                // commandIds. The form is checked first.
                if (this.form != null)
                {
                    this.form.append(loadString(code >> 4 & 0x3FF));
                    break;
                }
                if (this.optionList != null)
                {
                    this.optionList.append(loadString(code >> 4 & 0x3FF), null);
                    this.commandIds.addElement(new Integer(code >> 14 & 0x3FF | param & 0x3C00));
                }
                break;
            case 6:
            {
                // Kind 6: an alert titled from code bits 4 to 13, with text from bits 14 to 23 and
                // type from param bits 20 and up. An unknown type stays null.
                Alert alert = new Alert(loadString(code >> 4 & 0x3FF));
                alert.setString(loadString(code >> 14 & 0x3FF));
                AlertType type = null;
                switch (param >>> 20 & 0x3FF)
                {
                case 1:
                    type = AlertType.ALARM;
                    break;
                case 2:
                    type = AlertType.CONFIRMATION;
                    break;
                case 3:
                    type = AlertType.ERROR;
                    break;
                case 4:
                    type = AlertType.INFO;
                    break;
                case 5:
                    type = AlertType.WARNING;
                    break;
                default:
                    break;
                }
                alert.setType(type);
                // The timeout is counted in units of 50 ms. A stored 0 becomes Alert.FOREVER, so
                // the alert stays until dismissed.
                int timeout = (code >>> 24) * 50;
                alert.setTimeout(timeout == 0 ? Alert.FOREVER : timeout);
                screen = alert;
                break;
            }
            case 7:
                if (this.form != null)
                {
                    switch (code >> 14 & 0x3FF)
                    {
                    default:
                        // Kind 7: an image item with no image, labelled from code bits 4 to 13 and
                        // given alternate text from param bits 14 to 23.
                        item = new ImageItem(loadString(code >> 4 & 0x3FF), null, 0, loadString(param >> 14 & 0x3FF));
                        this.form.append(item);
                        break;
                    }
                }
                break;
            case 8:
                if (this.form != null)
                {
                    // Kind 8: a string item whose label comes from code bits 4 to 13 and whose
                    // text comes from param bits 14 to 23.
                    item = new StringItem(loadString(code >> 4 & 0x3FF), loadString(param >> 14 & 0x3FF), 0);
                    this.form.append(item);
                }
                break;
            case 9:
                // Kind 9: a command on the last item created in this build, skipped when there is
                // none. Its priority packs the same way as a kind 3 command.
                if (item != null)
                {
                    int commandType;
                    switch (param >>> 20)
                    {
                    case 1:
                        commandType = Command.BACK;
                        break;
                    case 2:
                        commandType = Command.OK;
                        break;
                    default:
                        commandType = Command.SCREEN;
                        break;
                    }
                    item.addCommand(new Command(loadString(code >> 4 & 0x3FF), commandType,
                            code >>> 24 << 13 | param & 0x3C00 | code >> 14 & 0x3FF));
                }
                break;
            case 10:
            {
                int icon;
                // Kind 10: a screen command with a center-key icon. The icon number comes from the
                // param's group bits, and anything outside 1 to 8 gives icon 1.
                switch ((param & 0x3C00) >>> 6)
                {
                case 1:
                    icon = 1;
                    break;
                case 2:
                    icon = 2;
                    break;
                case 3:
                    icon = 3;
                    break;
                case 4:
                    icon = 4;
                    break;
                case 5:
                    icon = 5;
                    break;
                case 6:
                    icon = 6;
                    break;
                case 7:
                    icon = 7;
                    break;
                case 8:
                    icon = 8;
                    break;
                default:
                    icon = 1;
                    break;
                }
                int commandType;
                switch (param >>> 20)
                {
                case 1:
                    commandType = Command.BACK;
                    break;
                case 2:
                    commandType = Command.OK;
                    break;
                case 3:
                    commandType = Command.ITEM;
                    break;
                default:
                    commandType = Command.SCREEN;
                    break;
                }
                screen.addCommand(new com.siemens.mp.lcdui.Command(loadString(code >> 4 & 0x3FF), commandType,
                        code >>> 24 << 13 | param & 0x3C00 | code >> 14 & 0x3FF, Resource.getCenterKeyIcon(icon)));
                break;
            }
            default:
                break;
            }
            // Every item made here sends its commands to commandAction(Command, Item).
            if (item != null)
                item.setItemCommandListener(this);
        }
        return screen;
    }

    /**
     * Loads the language table, falling back from the phone's locale to "en" and then "en-us", and
     * resets navigation and display helpers. No album data is read here; the first startApp moves
     * to state 6.
     */
    public FriendshipAlbum()
    {
        messageComposer = new MessageComposer(this);

        this.returnState = 0;

        System.out.println("Compiled on 09/08/04 10:52:38");

        // try the phone's locale first, then the English fallbacks
        loadLanguage(System.getProperty("microedition.locale"));

        if (langData == null)
        {
            loadLanguage("en");
            if (langData == null)
            {
                loadLanguage("en-us");
                if (langData == null)
                    destroyApp(true);
            }
        }

        // reset the status variables
        this.state = -1;
        this.stateStack = new Vector();
        this.savedChoices = new Vector();

        // Ten slots, matching the slot numbers packed into TextField entries and the fixed slots
        // 0, 1 and 6 to 9.
        this.answers = new String[10];

        try
        {
            this.blankImage = Image.createImage(130, 130);
        }
        catch (Exception e)
        {
        }

        this.blankImage.getGraphics();

        // Only the splash images 0 to 4 are loaded now; loadIconRange lets other classes load the
        // rest.
        loadIcons(0, 5);

        Display display = Display.getDisplay(this);
        // Pure red 0xFF0000 is used to highlight the selected entry unless the background itself is
        // red, in which case black is used.
        if (16711680 != display.getColor(Display.COLOR_BACKGROUND))
            LabeledImageItem.selectedColor = 16711680;
        else
            LabeledImageItem.selectedColor = 0;

        // Unselected rows use the display's normal text colour.
        LabeledImageItem.normalColor = display.getColor(Display.COLOR_FOREGROUND);
    }

    /**
     * Builds and shows the screen for state, then fills it. A first switch empties the passcode
     * answers, buildScreen makes the menuTable part, and a second switch adds data-driven content
     * or starts work for the state. Afterwards an implicit list reopens on its remembered row, a
     * pending alert goes in front, currentDisplayable is updated, and any worker thread made here
     * starts only once its screen is showing.
     */
    private void applyState()
    {
        Thread thread = null;

        switch (state)
        {
        // States 26 and 27 are the first and second passcode entries read by action 6, so both
        // answers start empty.
        case 26:
        case 27:
            answers[0] = null;
            answers[1] = null;
            break;
        default:
            break;
        }

        Displayable screen;
        // A progress request replaces the requested screen with the wait screen 63 and a
        // ProgressTask, so state becomes 63.
        if (showProgress)
        {
            thread = new ProgressTask(this);
            this.state = 63;
            screen = buildScreen(this.state);
            ((StateScreen) screen).startLoop(false, true);
        }
        else
            screen = buildScreen(this.state);

        switch (state)
        {
        case 1:
        {
            // The splash canvas gives the full screen size that paint uses to centre the splash
            // images.
            screenWidth = screen.getWidth();
            screenHeight = screen.getHeight();
            ((StateScreen) screen).startLoop(true, true);
            break;
        }
        case 2:
        case 3:
        case 4:
        case 5:
            ((StateScreen) screen).startLoop(true, true);
            break;

        case 6:
            // State 6 is the start: it switches to the first splash state and starts ReloadThread.
            goTo(1);
            (new ReloadThread(this)).start();
            break;

        case 7:
            // Home is the root of navigation, so any pushed states are dropped.
            stateStack.removeAllElements();
            // The form size sets the row width of the LabeledImageItem rows built below.
            screenWidth = form.getWidth();
            screenHeight = form.getHeight();
            // A person opened for viewing is dropped on return home. clearImages runs first,
            // before the reference is cleared.
            if (currentPerson != null)
            {
                currentPerson.clearImages();
                currentPerson = null;
            }
            // Persons are sorted by name each time home is shown, so row indices point into the
            // sorted order that actions read.
            sortByName(persons);
            showPersons();
            break;

        case 8:
            // The profile list resets profile and field positions to the start.
            previousState = 8;
            currentProfile = null;
            profileIndex = 0;
            fieldIndex = 0;
            sortByName(profiles);
            showProfiles();
            break;

        case 10:
        {
            // The about text replaces "%1%" with the MIDlet-Version attribute. Three deleteCharAt
            // calls at one index remove the three placeholder characters.
            StringBuffer buf = new StringBuffer(loadString(135));
            int versionIndex = buf.toString().indexOf("%1%");
            if (versionIndex != -1)
            {
                buf.deleteCharAt(versionIndex);
                buf.deleteCharAt(versionIndex);
                buf.deleteCharAt(versionIndex);
                buf.insert(versionIndex, getAppProperty("MIDlet-Version"));
            }
            int dateIndex = buf.toString().indexOf("%2%");
            if (dateIndex != -1)
            {
                buf.deleteCharAt(dateIndex);
                buf.deleteCharAt(dateIndex);
                buf.deleteCharAt(dateIndex);
            }
            buf.insert(dateIndex, "20" + "04" + " - " + "09" + " - " + "08");

            StringItem aboutItem = new StringItem(null, buf.toString());
            form.append(aboutItem);
            break;
        }

        case 12:
            // Paged view of a person. The last page's close command returns to afterActionState,
            // which is home here.
            afterActionState = 7;
            paginate();
            showPage();
            break;

        case 13:
            // Editor for an existing person (13) or for a new one built from a profile (15).
            // afterActionState lets a picture pick return to the right editor.
            showFieldEditor();
            afterActionState = 13;
            break;

        case 14:
        {
            // State 14, reached by action 27 through the passcode screen, adds the chosen person's
            // name below its menuTable content.
            Page person = (Page) persons.elementAt(personIndex);
            Item stringItem = new StringItem(null, person.name);
            stringItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
            ((javax.microedition.lcdui.Form) screen).append(stringItem);
            break;
        }

        case 15:
            showFieldEditor();
            afterActionState = 15;
            break;

        case 16:
            // Name entry for a new profile, read back by action 43.
            inputField = new TextField(loadString(143), null, 128, 0);
            inputField.setConstraints(TextField.INITIAL_CAPS_WORD | TextField.NON_PREDICTIVE);
            ((javax.microedition.lcdui.Form) screen).append(inputField);
            break;

        case 17:
            // Profile field list: fieldCreated resets so the next new field starts fresh, and
            // profile pictures use 14 by 14 thumbnails.
            currentProfile = (Page) profiles.elementAt(profileIndex);
            fieldCreated = false;
            thumbnailMode = true;
            previousState = 17;
            showProfileFields();
            break;

        case 18:
        {
            Item stringItem = new StringItem(null, currentProfile.name);
            stringItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
            ((javax.microedition.lcdui.Form) screen).append(stringItem);
            break;
        }

        case 19:
            // Title entry for a new field. The RecordField is made once per visit to the profile,
            // so coming back here keeps the title typed before.
            previousState = 19;
            addingField = true;
            if (!fieldCreated)
            {
                currentField = new RecordField("", "", null, -1, 0);
                fieldCreated = true;
            }
            inputField = new TextField(loadString(144), currentField.title, 128, 0);
            inputField.setConstraints(TextField.NON_PREDICTIVE);
            ((javax.microedition.lcdui.Form) screen).append(inputField);
            break;

        case 20:
        {
            // Shows the title of the field at fieldIndex.
            RecordField field = currentProfile.getEntry(fieldIndex);
            Item stringItem = new StringItem(null, field.title);
            stringItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
            ((javax.microedition.lcdui.Form) screen).append(stringItem);
            break;
        }

        case 21:
            showProfileDetails();
            break;

        case 22:
            // Rename works on a copy of the field, so the profile changes only when action 14 on
            // the type list writes it back with setEntry.
            currentProfile = (Page) profiles.elementAt(profileIndex);
            currentField = new RecordField(currentProfile.getEntry(fieldIndex));
            inputField = new TextField(loadString(144), currentField.title, 128, 0);
            inputField.setConstraints(TextField.NON_PREDICTIVE);
            ((javax.microedition.lcdui.Form) screen).append(inputField);
            break;

        case 24:
            // Final step of a new profile: it gets the chosen picture and is added and saved only
            // if its size estimate is below the free space. Otherwise an error alert leads back to
            // the profile list.
            currentProfile.setImage(selectedImage);
            if (currentProfile.estimateSize() >= getFreeSpace())
            {
                showAlert(8, loadString(12), loadString(80), AlertType.ERROR, false);
                break;
            }
            profiles.addElement(currentProfile);
            profileIndex = profiles.size() - 1;
            runProfileSaveTask(17);
            break;

        case 25:
            // Preselects the field's current type, because the list-restore code below reads this
            // saved row for state 25 when the list is implicit.
            saveChoice(25, currentField.type);
            break;

        case 28:
            selectedImage = null;
            break;

        case 29:
            // Built-in picture choice over icons 7 to 12, the same range keyEvent steps through in
            // state 32.
            selectedFileName = "";
            firstImageIndex = 7;
            lastImageIndex = 12;
            showImageChoices();
            break;

        case 30:
            showDirectory();
            break;

        case 31:
            try
            {
                // The camera image is drawn straight onto the StateScreen canvas. Any failure is
                // swallowed, and the screen then shows without video.
                player = Manager.createPlayer("capture://video");
                player.realize();

                videoControl = (VideoControl) player.getControl("VideoControl");
                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, (Canvas) screen);
                videoControl.setDisplayFullScreen(true);
                videoControl.setVisible(true);

                player.start();
            }
            catch (Exception e)
            {
            }
            break;

        case 32:
            // Built-in picture view; the form passes keys to keyEvent for stepping.
            form.setKeyDispatcher(this);
            showImageView();
            break;

        case 33:
            // File picture view: keyEvent may step over every entry of the listed folder.
            firstImageIndex = 0;
            lastImageIndex = directoryEntries.size();
            form.setKeyDispatcher(this);
            showImageView();
            break;

        case 34:
            showImageView();
            break;

        case 35:
            // Progress screen. The gauge is built from the static progress values under the class
            // lock, the same lock storeIncoming and state 45 take.
            synchronized (getClass())
            {
                progressGauge = new Gauge(loadString(105), false, progressMax, progressValue);
                progressGauge.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);

                // The spacer height centres the gauge plus one text line; a negative value becomes
                // 0. Example: a form height of 160, a gauge of 30 and a font of 16 give (160 - 46)
                // / 2 = 57.
                int height = (form.getHeight() - (progressGauge.getPreferredHeight() + Font.getFont(Font.FONT_STATIC_TEXT).getHeight())) / 2;
                if (height < 0)
                    height = 0;

                Spacer spacer = new Spacer(form.getWidth(), height);
                spacer.setLayout(Item.LAYOUT_NEWLINE_AFTER);
                form.append(spacer);

                form.append(progressGauge);
                break;
            }

        case 36:
            // Clearing the passcode, reached through action 28 and the passcode check, saves the
            // config at once and goes home with an info alert.
            this.passcode = "";
            saveConfig();
            showAlert(7, loadString(101), loadString(110), AlertType.INFO, false);
            break;

        case 38:
            showInputFields();
            break;

        case 39:
            // Inbox list. A page opened earlier has its images released first.
            if (currentPerson != null)
            {
                currentPerson.clearImages();
                currentPerson = null;
            }
            showMessages();
            break;

        case 40:
            // Paged view of a received message; closing it returns to the inbox.
            afterActionState = 39;
            paginate();
            showPage();
            break;

        case 41:
        {
            Page message = (Page) messages.elementAt(personIndex);
            Item stringItem = new StringItem(null, message.name);
            stringItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE);
            ((javax.microedition.lcdui.Form) screen).append(stringItem);
            break;
        }

        case 42:
            // Field selection for sending, with returnState set to 900.
            returnState = 900;
            showSendList();
            break;

        case 43:
            form.setTitle(title);
            break;

        case 44:
            previousState = 44;
            sortByName(profiles);
            showProfileChoices();
            break;

        case 45:
            // Runs after a task. backToHome chooses between home and the progress screen, under
            // the same lock as the progress screen.
            synchronized (getClass())
            {
                if (backToHome)
                    goTo(7);
                else
                    goTo(35);
                break;
            }

        case 48:
            runResetTask();
            break;

        case 49:
        {
            Item stringItem = new StringItem(null, loadString(105));
            stringItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);

            int height = (form.getHeight() - stringItem.getPreferredHeight()) / 2;
            if (height < 0)
                height = 0;

            Spacer spacer = new Spacer(form.getWidth(), height);
            spacer.setLayout(Item.LAYOUT_NEWLINE_AFTER);
            form.append(spacer);

            form.append(stringItem);
            break;
        }

        case 900:
            // Send-type list. Both flags are added just before, so both rows are inserted at row 0
            // with their values at index 0 of commandIds, which keeps rows and values aligned. MMS
            // is inserted last and so ends up first.
            messageComposer.reset();
            messageComposer.clearParts();

            messageComposer.addFlag(MessageComposer.TYPE_BINARY);
            messageComposer.addFlag(MessageComposer.TYPE_MMS);

            title = loadString(120) + " - " + currentPerson.name;
            optionList.setTitle(title);
            returnState = 7;

            // Empties the text, attachment and e-mail slots for this send.
            answers[6] = "";
            answers[7] = "";
            answers[8] = "";

            if (messageComposer.hasFlag(MessageComposer.TYPE_BINARY))
            {
                optionList.insert(0, loadString(125), null);
                commandIds.insertElementAt(new Integer(902), 0);
            }

            if (messageComposer.hasFlag(MessageComposer.TYPE_MMS))
            {
                optionList.insert(0, loadString(123), null);
                commandIds.insertElementAt(new Integer(903), 0);
            }
            break;

        case 902:
        {
            // Message text entry titled with the binary or MMS mode. commitInput takes the last
            // form item as answers[6].
            form.setTitle(loadString(120) + " " + loadString(messageComposer.getMode() == MessageComposer.TYPE_BINARY ? 128 : 87));

            String personMsg = currentPerson.name + "\n" + loadString(7);
            TextField field = new TextField(personMsg, null, 254, 0);
            form.append(field);
            break;
        }

        case 904:
            // Recipient entry. commitInput reads form positions 1 and 3, so the spacer-then-field
            // order here must stay: binary mode asks only for a number, and MMS also asks for an
            // e-mail address.
            if (messageComposer.getMode() == MessageComposer.TYPE_BINARY)
            {
                form.append(new Spacer(130, 5));
                form.append(new TextField(loadString(126), null, 254, TextField.PHONENUMBER));
                break;
            }
            if (messageComposer.getMode() == MessageComposer.TYPE_MMS)
            {
                form.append(new Spacer(130, 5));
                form.append(new TextField(loadString(124), null, 254, TextField.PHONENUMBER));
                form.append(new Spacer(130, 5));
                form.append(new TextField(loadString(122), null, 254, TextField.EMAILADDR));
            }
            break;

        case 906:
        {
            // Wait screen while SendThread runs. The thread is started by the common code at the
            // end of applyState, after this screen is showing.
            StringItem waitItem = new StringItem(null, loadString(105));
            int height = (form.getHeight() - (waitItem.getPreferredHeight() + Font.getFont(Font.FONT_STATIC_TEXT).getHeight())) / 2;

            Spacer spacer = new Spacer(form.getWidth(), height);
            spacer.setLayout(Item.LAYOUT_NEWLINE_AFTER);
            form.append(spacer);

            waitItem.setLayout(Item.LAYOUT_CENTER);
            form.append(waitItem);

            thread = new SendThread(this);
            break;
        }

        case 907:
            // Completes the message from the answers: the text is appended to the subject, slot 7
            // becomes a kind 2 part, and slot 9 is the number.
            messageComposer.setSubject(messageComposer.getSubject() + " " + answers[6]);

            if (answers[7].length() > 0)
                messageComposer.addPart(2, answers[7]);

            if (answers[9].length() > 0)
            {
                // An album page in binary mode is addressed to the number plus ":" and
                // rootFolderName, the port initializeData listens on.
                if (sendAsAlbumPage && messageComposer.getMode() == MessageComposer.TYPE_BINARY)
                    messageComposer.addRecipient(answers[9] + ":" + rootFolderName);
                else
                    messageComposer.addRecipient(answers[9]);
            }

            // A non-empty answers[8], the e-mail address, is added as a further recipient.
            if (answers[8].length() > 0)
                messageComposer.addRecipient(answers[8]);

            // The result code is kept for state 908, which treats 0 as success.
            sendResult = messageComposer.send();
            goTo(908);
            break;

        case 908:
        {
            // Result screen: the success text alone, or a failure text followed by the raw code
            // and the composer's error. The composer is reset either way.
            returnState = 7;
            StringItem resultItem = new StringItem("", "");
            resultItem.setLayout(Item.LAYOUT_CENTER);
            if (sendResult == 0)
            {
                resultItem.setText(loadString(98));
            }
            else
            {
                resultItem.setText(loadString(17));
                form.append(resultItem);
                resultItem = new StringItem("", "");
                resultItem.setLayout(Item.LAYOUT_CENTER);
                resultItem.setText("Result : " + sendResult + " msg: " + messageComposer.getError());
            }
            form.append(resultItem);
            messageComposer.reset();
            messageComposer.clearParts();
            break;
        }

        default:
            break;
        }

        if (screen != null)
        {
            // Reopens implicit lists on their remembered row, except in state 11, and clamps it to
            // the last row: a saved 5 on a three-row list selects row 2. A failing
            // setSelectedIndex is ignored.
            if ((screen instanceof List) && ((currentScreenCode >> 4 & 0xF) == 1)
                    && (((List) screen).size() > 0) && (state != 11))
            {
                int choice = getSavedChoice(this.state);
                if (choice >= ((List) screen).size())
                    choice = ((List) screen).size() - 1;
                try
                {
                    ((List) screen).setSelectedIndex(choice, true);
                }
                catch (Exception e)
                {
                }
            }
            // A pending alert from showAlert goes in front, with this screen behind it once the
            // alert is dismissed.
            if ((this.alertTitle != null) && (this.alertText != null) && (this.alertType != null))
            {
                Alert alert = new Alert(this.alertTitle);
                alert.setString(this.alertText);
                alert.setType(this.alertType);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(this).setCurrent(alert, screen);
            }
            else
            {
                Display.getDisplay(this).setCurrent(screen);
            }
            // From here on only commands from this screen are accepted.
            this.currentDisplayable = screen;
        }
        // Worker threads start last, so their screen is already current when they run.
        if (thread != null)
            thread.start();
    }

    /**
     * Harvests the screen being left, keyed by the current state, then drops the references to its
     * form or list. goTo and showAlert call it first, and action 6 calls it directly before
     * reading the passcode answers.
     */
    private void commitInput()
    {
        switch (this.state)
        {
        case 1:
            // Splash images are freed as soon as their state is left.
            this.icons[0] = null;
            break;
        case 2:
            this.icons[1] = null;
            break;
        case 3:
            this.icons[2] = null;
            break;
        case 4:
            this.icons[3] = null;
            break;
        case 5:
            this.icons[4] = null;
            break;
        case 19:
            // Keeps the typed title of a new field; the next finish returns to the profile field
            // list.
            currentField.title = inputField.getString();
            afterActionState = 17;
            break;
        case 902:
            // The message text field is the last item of the form built for state 902.
            answers[6] = ((TextField) form.get(form.size() - 1)).getString();
            break;
        case 904:
            answers[9] = ((TextField) form.get(1)).getString();
            if (form.size() > 2)
                answers[8] = ((TextField) form.get(3)).getString();
            break;
        default:
            break;
        }
        switch (this.currentScreenCode & 0xF)
        {
        case 1:
            // Copies each form field into its answers slot, using the position and slot packed in
            // fieldIndexes.
            if (this.fieldIndexes != null)
                for (int i = 0; i < this.fieldIndexes.size(); ++i)
                {
                    int value = ((Integer) this.fieldIndexes.elementAt(i)).intValue();
                    this.answers[value >> 8] = ((TextField) this.form.get(value & 0xFF)).getString();
                }
            this.fieldIndexes = null;
            this.form = null;
            break;
        case 2:
            // Only an implicit list, type 1 in bits 4 to 7, saves its row here.
            if ((this.optionList != null) && ((this.currentScreenCode >> 4 & 0xF) == 1))
                saveChoice(this.state, this.optionList.getSelectedIndex());
            this.optionList = null;
            this.commandIds = null;
            break;
        default:
            break;
        }
    }

    /**
     * Runs a command value. Flag 0x400 pushes the current state and goes to the low-ten-bit
     * target, flag 0x800 only shows that screen, and a Back to target 2 pops the stack. Any other
     * target is an action switched on its low ten bits. Values not listed fall to a second switch
     * on the low six bits, where bits 17 and up give a row index.
     */
    public void handleCommand(int command, boolean isBack)
    {
        if ((command & 0x400) != 0)
        {
            pushState(this.state);
            goTo(command & 0x3FF);
            return;
        }
        if ((command & 0x800) != 0)
        {
            showScreen(command & 0x3FF);
            return;
        }
        if (isBack && (command & 0x3FF) == 2)
        {
            // Resets this screen's remembered row to 0 and clears the list-type bits of
            // currentScreenCode, so the commitInput run by goTo cannot save the current row over
            // the reset.
            saveChoice(this.state, 0);
            this.currentScreenCode &= ~0xF0;
            goTo(popState());
            return;
        }
        switch (command & 0x3FF)
        {
        case 1:
            destroyApp(true);
            break;

        case 6:
            commitInput();
            // Action 6 confirms a passcode entry. When a passcode is set, the first answer is
            // compared with it: a match continues to afterActionState, and a mismatch shows an
            // error and returns to state 26.
            if ((passcode != null) && (passcode.length() != 0))
            {
                if (answers[0].equals(this.passcode))
                    goTo(this.afterActionState);
                else
                    showAlert(26, loadString(77), loadString(138), AlertType.ERROR, false);
                answers[1] = null;
                answers[0] = null;
                break;
            }
            // With no passcode yet, the first entry must be at least 6 characters long. A
            // five-character entry is rejected, while a six-character one moves on to the second
            // entry in state 27.
            if (this.state != 27)
            {
                this.pendingPasscode = answers[0];
                answers[0] = null;
                if (this.pendingPasscode.length() < 6)
                {
                    this.pendingPasscode = null;
                    showAlert(26, loadString(77), loadString(102), AlertType.ERROR, false);
                }
                else
                {
                    goTo(27);
                }
                return;
            }
            // The second entry must equal the first. Only then is the passcode saved to the config
            // and the original action allowed.
            if (pendingPasscode.equals(answers[1]))
            {
                this.passcode = pendingPasscode;
                saveConfig();
                goTo(this.afterActionState);
                return;
            }
            this.pendingPasscode = null;
            answers[1] = null;
            answers[0] = null;
            showAlert(26, loadString(77), loadString(138), AlertType.ERROR, false);
            return;

        case 7:
            // Action 7 moves forward: to the next page in the paged views, or to the next field in
            // the editors after saving the shown one.
            switch (this.state)
            {
            case 12:
                pageNumber++;
                goTo(12);
                break;
            case 13:
                saveFieldEditor();
                itemIndex++;
                goTo(13);
                break;
            case 15:
                saveFieldEditor();
                itemIndex++;
                goTo(15);
                break;
            case 40:
                pageNumber++;
                goTo(40);
                break;
            default:
                break;
            }
            break;

        case 8:
            goTo(44);
            break;

        case 9:
        {
            // Action 9 starts a new profile with one type 1 field titled by string 90 and asks for
            // its name. profileIndex points past the list, where state 24 later appends the
            // profile.
            thumbnailMode = true;
            profileIndex = profiles.size();
            fieldIndex = -1;
            currentProfile = new Page(loadString(94), null, 0);
            RecordField field = new RecordField(loadString(90), "", null, 1, 0);
            currentProfile.addEntry(field);
            goTo(16);
            break;
        }

        case 11:
            // Action 11 deletes the person at personIndex, folder included, and goes home.
            deletePerson((Page) persons.elementAt(personIndex));
            goTo(7);
            break;

        case 12:
            deleteProfile(profileIndex);
            goTo(8);
            break;

        case 13:
            goTo(28);
            break;

        case 14:
            switch (this.state)
            {
            case 13:
            {
                // Saving an edited person: the shown field is kept first. The edited copy then
                // replaces the stored page if space allows, and the name is taken from the field
                // titled by string 90.
                saveFieldEditor();
                if (currentPerson.estimateSize() >= getFreeSpace())
                {
                    showAlert(7, loadString(12), loadString(80), AlertType.ERROR, false);
                    break;
                }
                persons.setElementAt(currentPerson, personIndex);
                RecordField record = currentPerson.findEntry(loadString(90));
                if (record != null)
                    currentPerson.name = record.text;
                runSaveTask();
                break;
            }
            case 15:
                // The last field of a new person leads to state 37, where another action 14 stores
                // it.
                saveFieldEditor();
                goTo(37);
                break;
            case 25:
            {
                // Once a type is chosen, the field is appended when new or replaces the one at
                // fieldIndex, and the profile is saved if the free-space check passes.
                int selected = optionList.getSelectedIndex();
                currentField.type = selected;
                if (addingField)
                    currentProfile.addEntry(currentField);
                else
                    currentProfile.setEntry(currentField, fieldIndex);
                if (currentProfile.estimateSize() >= getFreeSpace())
                {
                    showAlert(afterActionState, loadString(12), loadString(80), AlertType.ERROR, false);
                    break;
                }
                runProfileSaveTask(afterActionState);
                break;
            }
            case 37:
            {
                // Stores a new person built from a profile, subject to the same free-space check,
                // and points personIndex at it.
                if (currentPerson.estimateSize() >= getFreeSpace())
                {
                    showAlert(7, loadString(12), loadString(80), AlertType.ERROR, false);
                    break;
                }
                persons.addElement(currentPerson);
                personIndex = persons.size() - 1;
                RecordField record = currentPerson.findEntry(loadString(90));
                if (record != null)
                    currentPerson.name = record.text;
                runSaveTask();
                break;
            }
            case 38:
            {
                // Adds the phone, nickname and e-mail entries, copies the three inputs into them,
                // and then stores the new person.
                addInputEntries();
                saveInputFields();
                if (currentPerson.estimateSize() >= getFreeSpace())
                {
                    showAlert(7, loadString(12), loadString(80), AlertType.ERROR, false);
                    break;
                }
                persons.addElement(currentPerson);
                personIndex = persons.size() - 1;
                RecordField record = currentPerson.findEntry(loadString(90));
                if (record != null)
                    currentPerson.name = record.text;
                runSaveTask();
                break;
            }
            case 42:
                // Reads which fields are ticked. Binary mode sends them as encoded page bytes or
                // as subject text; MMS builds text and picture parts.
                selectedFlags = new boolean[optionList.size()];
                optionList.getSelectedFlags(selectedFlags);
                if (messageComposer.getMode() == MessageComposer.TYPE_BINARY)
                {
                    if (sendAsAlbumPage)
                        sendSelectedAsBinary();
                    else
                        applyFieldSelection();
                }
                else if (sendAsAlbumPage)
                    buildMessage();
                else
                    buildMessage();
                goTo(902);
                break;
            default:
                break;
            }
            break;

        case 17:
            // Action 17 removes the field at fieldIndex unless it carries flag 1, then saves the
            // profile. fieldIndex wraps to 0 when it falls off the end: removing index 4 of 5
            // entries leaves 4, so it becomes 0.
            if (!currentProfile.getEntry(fieldIndex).hasFlag(1))
            {
                currentProfile.removeEntry(fieldIndex);
                if (fieldIndex >= currentProfile.getEntryCount())
                    fieldIndex = 0;
                if (currentProfile.estimateSize() >= getFreeSpace())
                {
                    showAlert(17, loadString(12), loadString(80), AlertType.ERROR, false);
                    break;
                }
                runProfileSaveTask(17);
                break;
            }
            goTo(17);
            break;

        case 18:
            // Rename done: the new title is kept, and the type list follows in replace mode.
            currentField.title = inputField.getString();
            previousState = 22;
            afterActionState = 17;
            addingField = false;
            goTo(25);
            break;

        case 19:
        {
            // go up one directory level
            int lastSlash = currentDirectory.lastIndexOf('/');
            if (lastSlash > 0)
            {
                int parentSlash = currentDirectory.lastIndexOf('/', lastSlash - 1);
                if (parentSlash > 0)
                {
                    currentDirectory = currentDirectory.substring(0, parentSlash + 1);
                    goTo(30);
                }
            }
            break;
        }

        case 20:
        {
            int selected = optionList.getSelectedIndex();
            // Outside the start folder, row 0 is "..", so the row number is one more than the
            // entry index.
            if (currentDirectory.compareTo(defaultPicturesPath) != 0)
                selected--;
            currentDirectory = currentDirectory + directoryEntries.elementAt(selected);
            goTo(30);
            break;
        }

        case 21:
        {
            int selected = optionList.getSelectedIndex();
            if (currentDirectory.compareTo(defaultPicturesPath) != 0)
                selected--;
            selectedFileName = (String) directoryEntries.elementAt(selected);
            imageIndex = selected;
            // Opens the chosen file as a 14 by 14 thumbnail for profiles, or scaled to 128 by 96
            // otherwise.
            if (thumbnailMode)
                selectedImage = loadScaledImage(currentDirectory + selectedFileName, true, 14, 14);
            else
                selectedImage = loadScaledImage(currentDirectory + selectedFileName, true, 128, 96);
            goTo(33);
            break;
        }

        case 22:
            // Accepting a picture stores it in the edited entry only for the person editors; other
            // callers just return.
            if (((afterActionState == 13) || (afterActionState == 15)) && (selectedImage != null))
                currentPerson.getEntry(itemIndex).setImage(selectedImage);
            goTo(afterActionState);
            break;

        case 24:
            goTo(this.afterActionState);
            break;

        case 25:
            // Action 25 goes back one page or field. From the first one, the paged views return
            // home or to the inbox, and the editors return home or to the profile choice.
            switch (this.state)
            {
            case 12:
                if (pageNumber > 0)
                {
                    pageNumber--;
                    goTo(12);
                    break;
                }
                goTo(7);
                break;
            case 13:
                if (itemIndex > 0)
                {
                    itemIndex--;
                    goTo(13);
                    break;
                }
                goTo(7);
                break;
            case 15:
                if (itemIndex > 0)
                {
                    itemIndex--;
                    goTo(15);
                    break;
                }
                goTo(44);
                break;
            case 40:
                if (pageNumber > 0)
                {
                    pageNumber--;
                    goTo(40);
                    break;
                }
                goTo(39);
                break;
            default:
                break;
            }
            break;

        case 28:
            // Actions 28, 33 and 42 pass through the passcode screen 26. previousState is where a
            // cancel goes, and afterActionState is where a correct passcode leads.
            previousState = state;
            afterActionState = 36;
            goTo(26);
            break;

        case 30:
            switch (this.state)
            {
            case 900:
                goTo(returnState);
                goTo(42);
                break;
            case 902:
                goTo(42);
                break;
            case 903:
                goTo(902);
                break;
            case 904:
                goTo(902);
                break;
            case 905:
                goTo(904);
                break;
            default:
                break;
            }
            break;

        case 31:
            goTo(39);
            break;

        case 32:
            // Action 32 moves the chosen message into the person list. Clearing flag 1 makes the
            // next load file it with persons, and the page is then saved.
            personIndex = optionList.getSelectedIndex();
            currentPerson = (Page) messages.elementAt(personIndex);
            currentPerson.clearFlag(1);
            messages.removeElementAt(personIndex);
            persons.addElement(currentPerson);
            runSaveTask();
            break;

        case 33:
            personIndex = optionList.getSelectedIndex();
            previousState = state;
            afterActionState = 41;
            goTo(26);
            break;

        case 34:
            deletePerson((Page) messages.elementAt(personIndex));
            goTo(7);
            break;

        case 36:
            // Actions 36 and 37 set sendAsAlbumPage before the send-type list opens.
            sendAsAlbumPage = true;
            goTo(900);
            break;

        case 37:
            sendAsAlbumPage = false;
            goTo(900);
            break;

        case 41:
            goTo(previousState);
            break;

        case 42:
            previousState = state;
            afterActionState = 48;
            goTo(26);
            break;

        case 43:
            // A new profile needs a name; an empty one shows an error and returns to the name
            // entry. With a name, the picture choice follows, and state 24 completes the profile.
            currentProfile.name = inputField.getString();
            if (currentProfile.name.length() > 0)
            {
                afterActionState = 24;
                goTo(28);
                break;
            }
            showAlert(16, loadString(12), loadString(133), AlertType.ERROR, false);
            break;

        case 900:
            // Action 900 picks the send type. Nothing happens with neither flag, the list shows
            // with both, and a single flag skips straight to text entry with every answer emptied.
            if (!messageComposer.hasFlag(MessageComposer.TYPE_BINARY) && !messageComposer.hasFlag(MessageComposer.TYPE_MMS))
                break;
            returnState = state;
            if (messageComposer.hasFlag(MessageComposer.TYPE_BINARY) && messageComposer.hasFlag(MessageComposer.TYPE_MMS))
            {
                goTo(900);
                break;
            }
            if (messageComposer.hasFlag(MessageComposer.TYPE_BINARY))
            {
                for (int index = 0; index < answers.length; index++)
                    answers[index] = "";
                messageComposer.setMode(MessageComposer.TYPE_BINARY);
                goTo(902);
                break;
            }
            if (messageComposer.hasFlag(MessageComposer.TYPE_MMS))
            {
                for (int index = 0; index < answers.length; index++)
                    answers[index] = "";
                messageComposer.setMode(MessageComposer.TYPE_MMS);
                goTo(902);
            }
            break;

        case 901:
            // Action 901 goes forward in the send flow: from 902 or 903 to the recipients, from
            // 904 to 905, from 905 to the sending screen, and from the result back to returnState.
            switch (this.state)
            {
            case 902:
                goTo(904);
                break;
            case 903:
                goTo(904);
                break;
            case 904:
                goTo(905);
                break;
            case 905:
                goTo(906);
                break;
            case 908:
                goTo(returnState);
                break;
            default:
                break;
            }
            break;

        // Actions 902 and 903 fix the mode, empty every answer and open the field selection.
        case 902:
            returnState = state;
            for (int index = 0; index < answers.length; index++)
                answers[index] = "";
            messageComposer.setMode(MessageComposer.TYPE_BINARY);
            goTo(42);
            break;

        case 903:
            returnState = state;
            for (int index = 0; index < answers.length; index++)
                answers[index] = "";
            messageComposer.setMode(MessageComposer.TYPE_MMS);
            goTo(42);
            break;

        case 904:
            goTo(902);
            break;

        case 905:
            goTo(returnState);
            break;

        default:
        {
            // the low six bits select the action, bits 17 and above carry the item index
            int action = command & 0x3F;
            int index = command >> 17;
            switch (action)
            {
            case 16:
                // Action 16 makes the row's profile the selected one and saves the config.
                selectedProfileId = ((Page) profiles.elementAt(index)).serial;
                saveConfig();
                showAlert(8, loadString(2) + " " + loadString(107),
                        ((Page) profiles.elementAt(index)).name, AlertType.INFO, false);
                break;

            case 23:
                // moveEntry puts the field at the chosen row, which stays selected.
                if (fieldIndex != index)
                {
                    currentProfile = (Page) profiles.elementAt(profileIndex);
                    currentProfile.moveEntry(fieldIndex, index);
                    fieldIndex = index;
                    saveChoice(17, index);
                    if (currentProfile.estimateSize() >= getFreeSpace())
                    {
                        showAlert(17, loadString(12), loadString(80), AlertType.ERROR, false);
                        break;
                    }
                    runProfileSaveTask(17);
                    break;
                }
                goTo(17);
                break;

            case 26:
                personIndex = index;
                thumbnailMode = false;
                // Action 26 edits a copy of the person with images loaded, so changes stay out of
                // the list until saved. The passcode screen comes first.
                currentPerson = new Page((Page) persons.elementAt(personIndex));
                currentPerson.loadImages(personsPath + String.valueOf(currentPerson.serial) + "/");
                itemIndex = 0;
                previousState = state;
                afterActionState = 13;
                goTo(26);
                break;

            case 27:
                personIndex = index;
                // Action 27 shows the person's name screen, also behind the passcode.
                currentPerson = (Page) persons.elementAt(personIndex);
                previousState = state;
                afterActionState = 14;
                goTo(26);
                break;

            case 29:
                // Action 29 takes the icons index that showImageChoices packed into the row.
                if (thumbnailMode)
                    selectedImage = scaleImage(icons[index], 14, 14);
                else
                    selectedImage = icons[index];
                imageIndex = index;
                goTo(32);
                break;

            case 35:
                // Action 35 starts sending for the row's person with no fields ticked yet.
                selectedFlags = null;
                personIndex = index;
                currentPerson = (Page) persons.elementAt(personIndex);
                title = loadString(120) + " - " + currentPerson.name;
                goTo(43);
                break;

            case 38:
                personIndex = index;
                // Action 38 opens the paged view at its first page, with images loaded from the
                // person's folder.
                pageNumber = 0;
                currentPerson = (Page) persons.elementAt(personIndex);
                currentPerson.loadImages(personsPath + String.valueOf(currentPerson.serial) + "/");
                goTo(12);
                break;

            case 39:
                // Actions 39 and 40 open the row's profile, either its field list or its name
                // screen.
                profileIndex = index;
                currentProfile = (Page) profiles.elementAt(profileIndex);
                goTo(17);
                break;

            case 40:
                profileIndex = index;
                currentProfile = (Page) profiles.elementAt(profileIndex);
                goTo(18);
                break;

            case 44:
                // Actions 44, 45 and 46 act on the profile field at the row: rename, title view
                // and move list.
                fieldIndex = index;
                goTo(22);
                break;

            case 45:
                fieldIndex = index;
                goTo(20);
                break;

            case 46:
                fieldIndex = index;
                goTo(21);
                break;

            default:
                switch (this.state)
                {
                case 39:
                    // Message rows carry their index above the six action bits.
                    personIndex = index;
                    currentPerson = (Page) messages.elementAt(personIndex);
                    currentPerson.loadImages(personsPath + String.valueOf(currentPerson.serial) + "/");
                    goTo(40);
                    break;
                case 44:
                {
                    // A profile chosen for a new person: the new page copies the profile's fields,
                    // takes a fresh serial and a placeholder name, and the editor opens at its
                    // first field.
                    Page profile = (Page) profiles.elementAt(index);
                    selectedProfileId = profile.serial;
                    itemIndex = 0;
                    currentPerson = new Page(profile);
                    currentPerson.serial = nextId();
                    currentPerson.name = loadString(93);
                    thumbnailMode = false;
                    goTo(15);
                    break;
                }
                default:
                    break;
                }
                break;
            }
            break;
        }
        }
    }

    public void onTick()
    {
    }

    /**
     * Camera keys: -12 closes the player and returns to the picture-source screen 28. Any other
     * key shows the wait screen 49 and takes a snapshot on SnapshotThread.
     */
    public void handleVideoKey(int keyCode)
    {
        if (state == 31)
        {
            if (keyCode != -12)
            {
                goTo(49);
                (new SnapshotThread(this)).start();
            }
            else
            {
                if (player != null)
                    player.close();
                player = null;
                videoControl = null;
                goTo(28);
            }
        }
    }

    public void onKeyRelease(int key)
    {
    }

    /**
     * Steps through pictures in the editors and picture views with key codes -59 and -60, one
     * backward and one forward. It returns true for any key in those states and false elsewhere.
     */
    public boolean keyEvent(int keyCode)
    {
        boolean res = false;
        int oldIndex = imageIndex;

        switch (this.state)
        {
        case 13:
        case 15:
        case 32:
            if (keyCode == -59)
            {
                // Built-in pictures: imageIndex stays within firstImageIndex and lastImageIndex,
                // both inclusive, which are 7 and 12 as set by state 29.
                if (imageIndex > firstImageIndex)
                    imageIndex--;
            }
            else if (keyCode == -60 && imageIndex < lastImageIndex)
            {
                imageIndex++;
            }

            // A change reloads the picture, scaled in thumbnail mode, and rebuilds the view as
            // state 32.
            if (imageIndex != oldIndex)
            {
                if (thumbnailMode)
                    selectedImage = scaleImage(icons[imageIndex], 14, 14);
                else
                    selectedImage = icons[imageIndex];
                goTo(32);
            }
            res = true;
            break;

        case 33:
            // step to the previous or next file, skipping directories
            if (keyCode == -59)
            {
                // Walks back until an entry not ending in "/" turns up. If only folders lie that
                // way, the index and name are restored.
                while (imageIndex > firstImageIndex)
                {
                    imageIndex--;
                    selectedFileName = (String) directoryEntries.elementAt(imageIndex);
                    if (!selectedFileName.endsWith("/"))
                        break;
                }

                if (selectedFileName.endsWith("/"))
                {
                    imageIndex = oldIndex;
                    selectedFileName = (String) directoryEntries.elementAt(imageIndex);
                }
            }
            else if (keyCode == -60)
            {
                // Going forward stops at size minus one, since lastImageIndex holds the list size
                // in this state.
                while (imageIndex < lastImageIndex - 1)
                {
                    imageIndex++;
                    selectedFileName = (String) directoryEntries.elementAt(imageIndex);
                    if (!selectedFileName.endsWith("/"))
                        break;
                }

                if (selectedFileName.endsWith("/"))
                {
                    imageIndex = oldIndex;
                    selectedFileName = (String) directoryEntries.elementAt(imageIndex);
                }
            }

            // Person fields load the file unscaled; profiles get a 14 by 14 thumbnail.
            if (imageIndex != oldIndex)
            {
                if (thumbnailMode)
                    selectedImage = loadScaledImage(currentDirectory + selectedFileName, true, 14, 14);
                else
                    selectedImage = loadImage(currentDirectory + selectedFileName);
                goTo(33);
            }
            res = true;
            break;

        default:
            break;
        }
        return res;
    }

    /**
     * Draws for the StateScreen canvases: each splash state centres its image, and state 63
     * centres the wait text on the point 65, 65.
     */
    public void paint(Graphics g)
    {
        switch (state)
        {
        case 1:
            if (icons[0] != null)
                g.drawImage(icons[0], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            break;
        case 2:
            if (icons[1] != null)
                g.drawImage(icons[1], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            break;
        case 3:
            if (icons[2] != null)
                g.drawImage(icons[2], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            break;
        case 4:
            if (icons[3] != null)
                g.drawImage(icons[3], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            break;
        case 5:
            if (icons[4] != null)
                g.drawImage(icons[4], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            break;
        case 63:
        {
            String msg = loadString(105);
            g.setColor(0);
            g.drawString(msg, 65 - Font.getDefaultFont().stringWidth(msg) / 2,
                    65 - Font.getDefaultFont().getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Serials start at 0 after the initial -1. The counter is written to the config, so the
     * serials that name page folders keep growing across runs.
     */
    public static int nextId()
    {
        idCounter++;
        return idCounter;
    }

    /**
     * Sets up the paths and the SMS listener. If no config file exists, it creates and saves the
     * default profiles and persons; otherwise it loads the pages from their folders. The progress
     * maximum is set before either path begins.
     */
    public void initializeData()
    {
        rootPath = toFileUrl(File.buildPath(""));
        profilesPath = rootPath + "profiles/";
        personsPath = rootPath + "persons/";
        defaultPicturesPath = "file:///0:/pictures/";
        currentDirectory = defaultPicturesPath;

        int i = rootPath.length() - 1;
        if (i > 0)
        {
            while (rootPath.charAt(--i) != '/')
            {
            }
            rootFolderName = rootPath.substring(i + 1, rootPath.length() - 1);
        }

        // Album pages sent to "number:" + rootFolderName arrive on this port.
        try
        {
            ((MessageConnection) Connector.open("sms://:" + rootFolderName)).setMessageListener(this);
        }
        catch (Exception e)
        {
        }

        profiles = new Vector();
        persons = new Vector();
        messages = new Vector();

        // A missing or unreadable config counts as a first start.
        if (!loadConfig())
        {
            createDefaultProfiles();
            createDefaultPersons();

            ensureDirectory(profilesPath);
            ensureDirectory(personsPath);

            // The maximum is one per page, one per entry, and one more.
            setProgressMax(countProfileItems() + countPersonItems() + 1);

            saveProfiles();
            savePersons();

            saveConfig();
        }
        else
        {
            // storedCount from the last save sizes the gauge for loading.
            setProgressMax(storedCount + 1);
            loadProfiles();
            loadPersons();
        }
    }

    /**
     * Three sample profiles with every text from the language table. Field types follow
     * showFieldEditor: 7 is a picture, 3 a date, 5 a phone number and 1 plain text.
     */
    private void createDefaultProfiles()
    {
        Page profile = new Page(loadString(42), icons[7], 0);
        profile.addEntry(new RecordField(loadString(43), null, null, 7, 0));
        profile.addEntry(new RecordField(loadString(44), null, null, 1, 0));
        profile.addEntry(new RecordField(loadString(45), null, null, 3, 0));
        profile.addEntry(new RecordField(loadString(46), null, null, 1, 0));
        profile.addEntry(new RecordField(loadString(47), null, null, 1, 0));
        profile.addEntry(new RecordField(loadString(48), null, null, 1, 0));
        profile.addEntry(new RecordField(loadString(49), null, null, 1, 0));
        profile.addEntry(new RecordField(loadString(50), null, null, 1, 0));
        profile.addEntry(new RecordField(loadString(51), null, null, 1, 0));
        profile.addEntry(new RecordField(loadString(52), null, null, 5, 0));
        profiles.addElement(profile);

        Page profile1 = new Page(loadString(53), icons[8], 0);
        profile1.addEntry(new RecordField(loadString(54), null, null, 7, 0));
        profile1.addEntry(new RecordField(loadString(55), null, null, 1, 0));
        profile1.addEntry(new RecordField(loadString(56), null, null, 3, 0));
        profile1.addEntry(new RecordField(loadString(57), null, null, 1, 0));
        profile1.addEntry(new RecordField(loadString(58), null, null, 1, 0));
        profile1.addEntry(new RecordField(loadString(59), null, null, 1, 0));
        profile1.addEntry(new RecordField(loadString(60), null, null, 1, 0));
        profile1.addEntry(new RecordField(loadString(61), null, null, 1, 0));
        profiles.addElement(profile1);

        Page profile2 = new Page(loadString(62), icons[9], 0);
        profile2.addEntry(new RecordField(loadString(65), null, null, 7, 0));
        profile2.addEntry(new RecordField(loadString(63), null, null, 1, 0));
        profile2.addEntry(new RecordField(loadString(64), null, null, 1, 0));
        profile2.addEntry(new RecordField(loadString(66), null, null, 3, 0));
        profile2.addEntry(new RecordField(loadString(67), null, null, 1, 0));
        profile2.addEntry(new RecordField(loadString(68), null, null, 1, 0));
        profile2.addEntry(new RecordField(loadString(69), null, null, 1, 0));
        profiles.addElement(profile2);
    }

    /**
     * Three sample persons matching the sample profiles field by field, each with a picture from
     * icons 10 to 12. Date fields hold millisecond counts as text.
     */
    private void createDefaultPersons()
    {
        Page person = new Page(loadString(21), icons[7], 0);
        person.addEntry(new RecordField(loadString(43), null, icons[10], 7, 0));
        person.addEntry(new RecordField(loadString(44), loadString(21), null, 1, 0));
        person.addEntry(new RecordField(loadString(45), "0", null, 3, 0));
        person.addEntry(new RecordField(loadString(46), loadString(23), null, 1, 0));
        person.addEntry(new RecordField(loadString(47), loadString(24), null, 1, 0));
        person.addEntry(new RecordField(loadString(48), loadString(25), null, 1, 0));
        person.addEntry(new RecordField(loadString(49), loadString(26), null, 1, 0));
        person.addEntry(new RecordField(loadString(50), loadString(27), null, 1, 0));
        person.addEntry(new RecordField(loadString(51), loadString(28), null, 1, 0));
        person.addEntry(new RecordField(loadString(52), loadString(29), null, 5, 0));
        persons.addElement(person);

        Page person1 = new Page(loadString(30), icons[8], 0);
        person1.addEntry(new RecordField(loadString(54), null, icons[11], 7, 0));
        person1.addEntry(new RecordField(loadString(55), loadString(30), null, 1, 0));
        person1.addEntry(new RecordField(loadString(56), "0", null, 3, 0));
        person1.addEntry(new RecordField(loadString(57), loadString(31), null, 1, 0));
        person1.addEntry(new RecordField(loadString(58), loadString(32), null, 1, 0));
        person1.addEntry(new RecordField(loadString(59), loadString(33), null, 1, 0));
        person1.addEntry(new RecordField(loadString(60), loadString(34), null, 1, 0));
        person1.addEntry(new RecordField(loadString(61), loadString(35), null, 1, 0));
        persons.addElement(person1);

        Page person2 = new Page(loadString(36), icons[9], 0);
        person2.addEntry(new RecordField(loadString(65), null, icons[12], 7, 0));
        person2.addEntry(new RecordField(loadString(63), loadString(36), null, 1, 0));
        person2.addEntry(new RecordField(loadString(64), loadString(37), null, 1, 0));
        person2.addEntry(new RecordField(loadString(66), "-460123721825", null, 3, 0));
        person2.addEntry(new RecordField(loadString(67), loadString(39), null, 1, 0));
        person2.addEntry(new RecordField(loadString(68), loadString(40), null, 1, 0));
        person2.addEntry(new RecordField(loadString(69), loadString(41), null, 1, 0));
        persons.addElement(person2);
    }

    /**
     * Appends phone (type 5), nickname (type 1) and e-mail (type 4) entries, titled with the same
     * strings saveInputFields searches for.
     */
    private void addInputEntries()
    {
        RecordField record = new RecordField(loadString(103), null, null, 5, 0);
        currentPerson.addEntry(record);
        RecordField record1 = new RecordField(loadString(4), null, null, 1, 0);
        currentPerson.addEntry(record1);
        RecordField record2 = new RecordField(loadString(73), null, null, 4, 0);
        currentPerson.addEntry(record2);
    }

    /**
     * Appends the three inputs that saveInputFields later copies into the entries.
     */
    private void showInputFields()
    {
        phoneInput = new TextField(loadString(103), null, 128, 0);
        phoneInput.setConstraints(TextField.PHONENUMBER);
        form.append(phoneInput);

        nicknameInput = new TextField(loadString(4), null, 128, 0);
        nicknameInput.setConstraints(TextField.NON_PREDICTIVE);
        form.append(nicknameInput);

        emailInput = new TextField(loadString(73), null, 128, 0);
        emailInput.setConstraints(TextField.EMAILADDR);
        form.append(emailInput);
    }

    /**
     * Needs addInputEntries to have run first, as action 14 in state 38 does, so that entries with
     * these titles exist.
     */
    private void saveInputFields()
    {
        currentPerson.findEntry(loadString(103)).text = phoneInput.getString();
        currentPerson.findEntry(loadString(4)).text = nicknameInput.getString();
        currentPerson.findEntry(loadString(73)).text = emailInput.getString();
    }

    /**
     * An in-place bubble sort by name with String.compareTo, so case matters. k counts compares
     * since the last swap, and a swap resets it. The loop ends once k reaches len, which takes at
     * least one full pass of len - 1 compares without a swap: with three names, one clean pass of
     * two compares plus one more.
     */
    private void sortByName(Vector vector)
    {
        int len = vector.size();
        if (len <= 1)
            return;

        for (int k = 0; k < len;)
        {
            for (int j = 0; j < (len - 1); ++j)
            {
                Page obj1 = (Page) vector.elementAt(j);
                Page obj2 = (Page) vector.elementAt(j + 1);

                if (obj1.name.compareTo(obj2.name) > 0)
                {
                    k = 0;
                    vector.setElementAt(obj2, j);
                    vector.setElementAt(obj1, j + 1);
                }
                else
                    ++k;
            }
        }
    }

    /**
     * Adds the pop-up commands of a row. Person rows (type 0) fall through into the home commands
     * of type 1, so each person row carries its own four actions followed by the seven shared
     * ones.
     */
    private void addItemCommands(Item item, int index, int menuType)
    {
        switch (menuType)
        {
        case 0:
            // Priorities are index << 17 | sort key << 13 | target, the target's low six bits being
            // the action. Every command of a row carries the row's index, so they keep their order.
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(137), Command.ITEM, 0x4000 | (0x26 | index << 17), Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(72), Command.ITEM, 0x6000 | (0x1A | index << 17), Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(70), Command.ITEM, 0x8000 | (0x1B | index << 17), Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(120), Command.ITEM, 0xA000 | (0x23 | index << 17), Resource.getCenterKeyIcon(1)));
        case 1:
            // Fixed priorities such as 50185 = 6 << 13 | 0x409 hold a pushed target, which reads no
            // index.
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(81), Command.ITEM, index << 17 | 50185, Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(108), Command.ITEM, index << 17 | 58376, Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(84), Command.ITEM, index << 17 | 57375, Resource.getCenterKeyIcon(1)));
            // Example: 65564 is 0x1001C. commandAction masks off bit 16, leaving target 28, the
            // passcode-gated clearing of the passcode.
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(101), Command.ITEM, index << 17 | 65564, Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(140), Command.ITEM, index << 17 | 74799, Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(0), Command.ITEM, index << 17 | 82954, Resource.getCenterKeyIcon(1)));
            // 90113 is 0x16001. Once bits 13 to 16 are masked only target 1 remains, which ends
            // the MIDlet.
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(111), Command.ITEM, index << 17 | 90113, Resource.getCenterKeyIcon(1)));
            break;
        case 2:
            // 9262 is 0x242E; without the sort bit it pushes the state and goes to target 46.
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(81), Command.ITEM, 9262, Resource.getCenterKeyIcon(1)));
            break;
        case 3:
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(72), Command.ITEM, 0x2000 | (0x27 | index << 17), Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(81), Command.ITEM, index << 17 | 17454, Resource.getCenterKeyIcon(1)));
            // The third profile command appears only when more than one profile exists.
            if (profiles.size() > 1)
                item.addCommand(new com.siemens.mp.lcdui.Command(loadString(70), Command.ITEM, 0x6000 | (0x28 | index << 17), Resource.getCenterKeyIcon(1)));
            break;
        default:
            break;
        }
    }

    /**
     * Appends one LabeledImageItem row. A commandId other than -1 adds a first command with that
     * fixed value, as the new-entry rows use.
     */
    private void addItemEntry(Image image, String text, Image secondImage, int commandId, int index, int menuType)
    {
        LabeledImageItem item = new LabeledImageItem("", text, image, secondImage, screenWidth);
        item.setItemCommandListener(this);
        if (commandId != -1)
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(116), Command.ITEM, commandId, Resource.getCenterKeyIcon(1)));
        addItemCommands(item, index, menuType);
        form.append(item);
    }

    private void showPersons()
    {
        if ((persons != null) && (form != null))
        {
            // The new-person row, which leads through action 8 to the profile choice, appears only
            // below 256 persons and uses index 0.
            if (persons.size() < 256)
                addItemEntry(null, loadString(93), null, 8, 0, 1);

            int count = persons.size();
            // Row i carries i, its index in the sorted persons list.
            for (int i = 0; i < count; ++i)
            {
                Page page = (Page) persons.elementAt(i);
                addItemEntry(page.getImage(), page.name, null, -1, i, 0);
            }
            // The first and last rows are flagged as such for LabeledImageItem.
            int size = form.size();
            if (size > 0)
            {
                ((LabeledImageItem) form.get(0)).firstRow = true;
                ((LabeledImageItem) form.get(size - 1)).lastRow = true;
            }
        }
    }

    private void showMessages()
    {
        for (int i = 0; i < messages.size(); ++i)
        {
            Page page = (Page) messages.elementAt(i);
            optionList.append(page.name, page.getImage());
            // i << 17 sends a message row to the default branch of handleCommand as its index.
            commandIds.addElement(new Integer(i << 17));
        }
    }

    /**
     * Turns a field into a display item. Text types become plain strings, type 3 becomes the Date
     * of its stored millisecond count (empty text counts as 0), and type 7 becomes its picture,
     * centred. Each item forces a new line after it.
     */
    private Item createFieldItem(RecordField field)
    {
        Item item = null;
        switch (field.type)
        {
        case 0:
        case 1:
        case 2:
        case 4:
        case 5:
        case 6:
            item = new StringItem(null, field.text);
            break;
        case 3:
        {
            long millis = 0L;
            if ((field.text != null) && (field.text.length() > 0))
                millis = Long.parseLong(field.text);

            Date date = new Date();
            date.setTime(millis);
            item = new StringItem(null, date.toString());
            break;
        }
        case 7:
            item = new ImageItem(null, field.getImage(), 0, null);
            item.setLayout(Item.LAYOUT_CENTER);
            break;
        default:
            break;
        }
        // An unknown type leaves item null and throws here.
        item.setLayout(item.getLayout() | Item.LAYOUT_NEWLINE_AFTER);
        return item;
    }

    // splits the current person's entries into pages that fit the form height
    private void paginate()
    {
        pageStarts = new Vector();
        pageStarts.addElement(new Integer(0));
        int pageHeight = 0;
        int formHeight = form.getHeight();
        int itemsOnPage = 0;
        for (int i = 0; i < currentPerson.getEntryCount(); ++i)
        {
            Item item = createFieldItem(currentPerson.getEntry(i));
            if (item != null)
            {
                int height = item.getPreferredHeight();
                pageHeight += height;
                ++itemsOnPage;
                // A page ends once the running height reaches the form height, but never before
                // its second item, so one tall item can fill a page alone. Example: with a form
                // height of 100 and items of 40, the third item brings the sum to 120, so page two
                // starts at it with height 40.
                if (pageHeight >= formHeight && itemsOnPage > 1)
                {
                    pageStarts.addElement(new Integer(i));
                    pageHeight = height;
                    itemsOnPage = 1;
                }
            }
        }
    }

    /**
     * Shows the entries from pageNumber's start up to the next page's start, or to the end, under
     * a title such as "Name - 2/3 ". The last page gets a Back command with target 24, which
     * returns to afterActionState; other pages get target 7 for the next page.
     */
    private void showPage()
    {
        form.setTitle(currentPerson.name + " - " + (pageNumber + 1) + "/" + pageStarts.size() + " ");

        itemIndex = ((Integer) pageStarts.elementAt(pageNumber)).intValue();
        int end;
        com.siemens.mp.lcdui.Command command;
        if (pageNumber == pageStarts.size() - 1)
        {
            end = currentPerson.getEntryCount();
            command = new com.siemens.mp.lcdui.Command(loadString(95), Command.BACK, 8216, Resource.getCenterKeyIcon(1));
        }
        else
        {
            end = ((Integer) pageStarts.elementAt(pageNumber + 1)).intValue();
            command = new com.siemens.mp.lcdui.Command(loadString(95), Command.ITEM, 8199, Resource.getCenterKeyIcon(1));
        }
        form.addCommand(command);
        while (itemIndex < end)
        {
            Item item = createFieldItem(currentPerson.getEntry(itemIndex));
            if (item != null)
                form.append(item);
            itemIndex++;
        }
    }

    /**
     * Lists profiles after a new-profile row that appears only below 32 profiles. Rows carry their
     * index in the sorted list.
     */
    private void showProfiles()
    {
        if ((profiles != null) && (form != null))
        {
            if (profiles.size() < 32)
                addItemEntry(null, loadString(94), null, 9, 0, 2);
            int count = profiles.size();
            for (int i = 0; i < count; ++i)
            {
                Page page = (Page) profiles.elementAt(i);
                addItemEntry(page.getImage(), page.name, null, -1, i, 3);
            }

            int size = form.size();
            if (size > 0)
            {
                ((LabeledImageItem) form.get(0)).firstRow = true;
                ((LabeledImageItem) form.get(size - 1)).lastRow = true;
            }
        }
    }

    /**
     * A header row plus one row per field, each row's commands holding its index in bits 17 and
     * up. 9235 is 0x2413, which pushes the state and goes to target 19, the new field title; 0x2C,
     * 0x2D and 0x2E are actions 44 to 46.
     */
    private void showProfileFields()
    {
        Page page = (Page) profiles.elementAt(profileIndex);

        form.setTitle(page.name);
        com.siemens.mp.lcdui.Displayable.setHeadlineIcon(form, page.getImage());

        LabeledImageItem item = new LabeledImageItem("", loadString(142), null, null, screenWidth);
        item.firstRow = true;
        item.addCommand(new com.siemens.mp.lcdui.Command(loadString(116), Command.ITEM, 9235, Resource.getCenterKeyIcon(1)));
        item.addCommand(new com.siemens.mp.lcdui.Command(loadString(81), Command.ITEM, 17454, Resource.getCenterKeyIcon(1)));
        item.setItemCommandListener(this);
        form.append(item);

        for (int i = 0; i < page.getEntryCount(); ++i)
        {
            RecordField record = page.getEntry(i);

            item = new LabeledImageItem("", record.title, null, null, screenWidth);
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(3), Command.ITEM, i << 17 | 9235, Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(72), Command.ITEM, 0x4000 | (0x2C | i << 17), Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(70), Command.ITEM, 0x6000 | (0x2D | i << 17), Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(88), Command.ITEM, 0x8000 | (0x2E | i << 17), Resource.getCenterKeyIcon(1)));
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(81), Command.ITEM, i << 17 | 42030, Resource.getCenterKeyIcon(1)));
            item.setItemCommandListener(this);
            form.append(item);
        }

        // The last row made, or the header when there are no fields, closes the list.
        item.lastRow = true;
    }

    /**
     * Move list for the field picked with action 46. Choosing row j sends action 23 with j, which
     * moves the field at fieldIndex there.
     */
    private void showProfileDetails()
    {
        Page page = (Page) profiles.elementAt(profileIndex);
        com.siemens.mp.lcdui.Displayable.setHeadlineIcon(form, page.getImage());
        for (int j = 0; j < page.getEntryCount(); ++j)
        {
            RecordField field = page.getEntry(j);
            LabeledImageItem item = new LabeledImageItem("", field.title, null, null, screenWidth);
            item.addCommand(new com.siemens.mp.lcdui.Command(loadString(98), Command.ITEM, 0x2000 | (0x17 | j << 17), Resource.getCenterKeyIcon(1)));
            item.setItemCommandListener(this);
            form.append(item);
        }
        int size = form.size();
        if (size > 0)
        {
            ((LabeledImageItem) form.get(0)).firstRow = true;
            ((LabeledImageItem) form.get(size - 1)).lastRow = true;
        }
    }

    /**
     * Profile list for a new person. j << 17 leaves the action bits at 0, so the state 44 branch
     * of handleCommand reads the row index.
     */
    private void showProfileChoices()
    {
        if ((profiles != null) && (optionList != null))
        {
            int count = profiles.size();
            for (int j = 0; j < count; ++j)
            {
                Page page = (Page) profiles.elementAt(j);
                optionList.append(page.name, page.getImage());
                commandIds.addElement(new Integer(j << 17));
            }
        }
    }

    /**
     * Builds the editor for the entry at itemIndex, centred vertically: a DateField for type 3,
     * the picture with a change command for type 7, and a constrained TextField for types 0 to 6.
     * It then adds save (target 14), except on the first field of a new person, and a forward
     * command that becomes save on the last field.
     */
    private void showFieldEditor()
    {
        form.setTitle(currentPerson.name + " - " + (itemIndex + 1) + "/" + currentPerson.getEntryCount() + " ");

        RecordField field = currentPerson.getEntry(itemIndex);
        Item editor = null;
        if (field.type == 3)
        {
            long millis = 0L;
            // Text that cannot be parsed falls back to 0 milliseconds.
            if (field.text != null)
            {
                try
                {
                    millis = Long.parseLong(field.text);
                }
                catch (Exception e)
                {
                    millis = 0L;
                }
            }

            editor = new DateField(field.title, DateField.DATE);
            dateField = (DateField) editor;
            Date date = new Date();
            date.setTime(millis);
            dateField.setDate(date);
        }
        else if (field.type == 7)
        {
            String label = field.title;
            if (label == null)
                label = loadString(83);
            editor = new ImageItem(label, field.getImage(), 0, loadString(19));
            if (editor != null)
            {
                // 8205 is 0x200D, action 13 once the sort bit is removed, which leads to the
                // picture-source screen 28.
                com.siemens.mp.lcdui.Command command = new com.siemens.mp.lcdui.Command(loadString(104), Command.ITEM, 8205, Resource.getCenterKeyIcon(1));
                form.addCommand(command);
            }
            selectedImage = field.getImage();
        }
        else if ((field.type >= 0) && (field.type <= 6))
        {
            editor = new TextField(field.title, field.text, 128, 0);
            inputField = (TextField) editor;
            if (inputField != null)
            {
                int constraints = 0;
                switch (field.type)
                {
                case 0:
                    constraints = TextField.ANY;
                    break;
                case 1:
                    constraints = TextField.NON_PREDICTIVE;
                    break;
                case 2:
                    constraints = TextField.NUMERIC;
                    break;
                case 3:
                    constraints = TextField.NUMERIC;
                    break;
                case 4:
                    constraints = TextField.EMAILADDR;
                    break;
                case 5:
                    constraints = TextField.PHONENUMBER;
                    break;
                case 6:
                    constraints = TextField.URL;
                    break;
                default:
                    break;
                }
                inputField.setConstraints(constraints);
            }
        }
        if (editor != null)
        {
            int height = (form.getHeight() - (editor.getPreferredHeight() + Font.getFont(Font.FONT_STATIC_TEXT).getHeight())) / 2;
            if (height < 0)
                height = 0;

            Spacer spacer = new Spacer(form.getWidth(), height);
            spacer.setLayout(Item.LAYOUT_NEWLINE_AFTER);
            form.append(spacer);
            editor.setLayout(Item.LAYOUT_CENTER);
            form.append(editor);
        }

        // Example: on field 5 of 5, itemIndex 4 reaches count - 1, so forward becomes save.
        int nextCommand = 7;
        if (itemIndex >= currentPerson.getEntryCount() - 1)
            nextCommand = 14;

        // The save command (action 14) is left off the first field of a new person. Back, the
        // previous-field action 25, returns from there to the profile choice.
        if ((this.state != 15) || (this.itemIndex > 0))
        {
            com.siemens.mp.lcdui.Command command = new com.siemens.mp.lcdui.Command(loadString(114), Command.ITEM, 16398, Resource.getCenterKeyIcon(1));
            form.addCommand(command);
        }
        com.siemens.mp.lcdui.Command command = new com.siemens.mp.lcdui.Command(loadString(95), Command.ITEM, 0x2000 | nextCommand, Resource.getCenterKeyIcon(1));
        form.addCommand(command);
    }

    /**
     * Writes the editor back into the entry at itemIndex, so it must run before itemIndex changes.
     * A picture field also records selectedFileName as its text.
     */
    private void saveFieldEditor()
    {
        RecordField field = currentPerson.getEntry(itemIndex);
        switch (field.type)
        {
        case 0:
        case 1:
        case 2:
        case 4:
        case 5:
        case 6:
            field.text = inputField.getString();
            break;
        case 3:
            field.text = String.valueOf(dateField.getDate().getTime());
            break;
        case 7:
            field.setImage(selectedImage);
            field.text = selectedFileName;
            break;
        default:
            break;
        }
    }

    /**
     * Fills the built-in picture list from firstImageIndex to lastImageIndex inclusive, six rows
     * for 7 to 12, each with its thumbnail. Clearing savedChoices forgets every list's remembered
     * row, not only this one.
     */
    private void showImageChoices()
    {
        commandIds.removeAllElements();
        savedChoices.removeAllElements();
        for (int i = firstImageIndex; i <= lastImageIndex; i++)
        {
            optionList.append(loadString(83) + " " + (i - firstImageIndex), scaledIcons[i - firstImageIndex]);
            commandIds.addElement(new Integer(0x1D | i << 17));
        }
    }

    /**
     * Centres the picture, or a text when none is chosen. The spacer is left out when the picture
     * would not fit below it.
     */
    private void showImageView()
    {
        Item item;
        if (selectedImage != null)
            item = new ImageItem(selectedFileName, selectedImage, 0, null);
        else
            item = new StringItem(null, loadString(19));
        item.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
        int height = (form.getHeight() - (item.getPreferredHeight() + Font.getFont(Font.FONT_STATIC_TEXT).getHeight())) / 2;
        if (height < 0)
            height = 0;
        if ((selectedImage != null) && (height + selectedImage.getHeight() < form.getHeight()))
        {
            Spacer spacer = new Spacer(form.getWidth(), height);
            spacer.setLayout(Item.LAYOUT_NEWLINE_AFTER);
            form.append(spacer);
        }
        form.append(item);
    }

    /**
     * Lists currentDirectory's PNG, JPG and BMP files and subfolders, up to 128 entries. Outside
     * the start folder, a ".." row and Back both carry target 19, one level up. In the start
     * folder, Back carries 1052, which is 0x41C: it pushes the state and goes to 28.
     */
    private void showDirectory()
    {
        commandIds.removeAllElements();
        Command command;
        if (currentDirectory.compareTo(defaultPicturesPath) != 0)
        {
            optionList.append("..", null);
            commandIds.addElement(new Integer(19));
            command = new Command("", Command.BACK, 19);
        }
        else
        {
            command = new Command("", Command.BACK, 1052);
        }
        optionList.addCommand(command);
        Vector extensions = new Vector();
        extensions.addElement(".png");
        extensions.addElement(".jpg");
        extensions.addElement(".bmp");
        directoryEntries = listFiles(currentDirectory, extensions, true);
        if (directoryEntries != null)
            for (int i = 0; i < directoryEntries.size(); ++i)
            {
                String name = (String) directoryEntries.elementAt(i);
                // Folders get action 20, which enters them; files get action 21, which opens them.
                if (isDirectory(currentDirectory + name))
                    commandIds.addElement(new Integer(20));
                else
                    commandIds.addElement(new Integer(21));
                optionList.append(name, null);
            }
    }

    /**
     * Loads icons from the first index up to, but not including, the second. Indices outside 0 to
     * 12 are ignored, and a missing resource leaves its slot null.
     */
    private void loadIcons(int from, int to)
    {
        for (; from < to; from++)
            loadIcon(from);
    }

    private void loadIcon(int index)
    {
        if (index >= 0 && index < 13)
        {
            try
            {
                icons[index] = Image.createImage("/images/" + index + ".png");
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Each scaling goes through a temporary file in scaleImage, so rootPath must already be set.
     */
    private void scaleIcons()
    {
        for (int i = 0; i < 6; ++i)
            scaledIcons[i] = scaleImage(icons[7 + i], 14, 14);
    }

    /**
     * Counts one per profile plus one per entry; the totals size the progress gauges.
     */
    private int countProfileItems()
    {
        int count = 0;
        for (int i = 0; i < profiles.size(); i++)
            count += ((Page) profiles.elementAt(i)).getEntryCount() + 1;
        return count;
    }

    private int countPersonItems()
    {
        int count = 0;
        for (int i = 0; i < persons.size(); i++)
            count += ((Page) persons.elementAt(i)).getEntryCount() + 1;
        return count;
    }

    /**
     * Restarts progress at 0 out of value; a gauge on screen follows at once.
     */
    public static void setProgressMax(int value)
    {
        progressValue = 0;
        progressMax = value;

        if (progressGauge != null)
        {
            progressGauge.setValue(progressValue);
            progressGauge.setMaxValue(progressMax);
        }
    }

    /**
     * Counts one step; a gauge on screen follows at once.
     */
    public static void advanceProgress()
    {
        ++progressValue;

        if (progressGauge != null)
            progressGauge.setValue(progressValue);
    }

    /**
     * Shows the progress screen before SaveTask starts, so its gauge already exists; the maximum
     * is fixed at 100 here.
     */
    private void runSaveTask()
    {
        setProgressMax(100);
        goTo(35);
        new SaveTask(this).start();
    }

    /**
     * pendingState is set before the task thread starts.
     */
    private void runProfileSaveTask(int next)
    {
        setProgressMax(100);
        goTo(35);
        pendingState = next;
        new ProfileSaveTask(this).start();
    }

    /**
     * The reset work runs on SetupThread behind the progress screen.
     */
    private void runResetTask()
    {
        goTo(35);
        (new SetupThread(this)).start();
    }

    /**
     * Lists the person's fields for ticking and re-ticks an earlier selection when its length
     * still matches the entry count. A title too wide for the screen is cut to the person's name.
     */
    private void showSendList()
    {
        title = loadString(messageComposer.getMode() == MessageComposer.TYPE_BINARY ? 128 : 87) + " - " + currentPerson.name;
        if (Font.getFont(Font.FONT_STATIC_TEXT).stringWidth(title) >= screenWidth)
            optionList.setTitle(currentPerson.name);
        else
            optionList.setTitle(title);

        int count = currentPerson.getEntryCount();
        for (int i = 0; i < count; i++)
        {
            RecordField field = currentPerson.getEntry(i);
            optionList.append(field.title, null);
            commandIds.addElement(new Integer(i + 64));
        }
        if ((selectedFlags != null) && (selectedFlags.length == count))
            optionList.setSelectedFlags(selectedFlags);
    }

    /**
     * Binary text mode sends the ticked fields as the subject, rendered by toText.
     */
    private void applyFieldSelection()
    {
        messageComposer.setSubject(currentPerson.toText(selectedFlags));
    }

    /**
     * Binary album mode sends the ticked fields encoded by toBytes as a part of kind 1.
     */
    private void sendSelectedAsBinary()
    {
        byte[] sendData = currentPerson.toBytes(selectedFlags);
        messageComposer.addPart(1, sendData);
    }

    /**
     * Turns the ticked fields into parts. Consecutive text fields join into one text part of kind
     * 0, and each picture field first flushes the gathered text, then adds its stored JPEG as a
     * kind 2 part if the file exists. Example: text, text, picture, text gives a two-line text
     * part, the picture and a one-line text part. If no part results, the subject alone becomes
     * the text.
     */
    public void buildMessage()
    {
        String sendText = "";
        if (currentPerson.name != null)
            messageComposer.setSubject(currentPerson.name);
        else
            messageComposer.setSubject(loadString(93));

        int count = currentPerson.getEntryCount();
        for (int i = 0; i < count; i++)
        {
            if (selectedFlags[i])
            {
                RecordField field = currentPerson.getEntry(i);
                if (field.type != 7)
                {
                    sendText = sendText + field.getDisplayText() + "\n";
                }
                else
                {
                    if (sendText.length() > 0)
                    {
                        messageComposer.addPart(0, sendText);
                        sendText = "";
                    }

                    String fileName = toFileUrl(personsPath + String.valueOf(currentPerson.serial) + "/"
                            + String.valueOf(field.id) + ".jpg");
                    if (fileExists(fileName))
                        messageComposer.addPart(2, fileName);
                }
            }
        }

        if (sendText.length() > 0)
            messageComposer.addPart(0, sendText);

        if (messageComposer.getPartCount() < 1)
            messageComposer.addPart(0, messageComposer.getSubject());
    }

    /**
     * Hands the reading to MessageReceiveThread so the listener callback returns at once.
     */
    public void notifyIncomingMessage(MessageConnection connection)
    {
        if (connection != null)
            (new MessageReceiveThread(connection, this)).start();
    }

    /**
     * Files a received message into messages under the class lock and alerts the user. Text
     * messages become one plain entry, binary ones are decoded by Page.fromBytes with a
     * placeholder page on failure, and multipart ones become an empty named page; other kinds are
     * dropped. Nothing is saved here.
     */
    public void storeIncoming(MessageConnection connection, Message message)
    {
        synchronized (getClass())
        {
            if ((connection != null) && (message != null))
            {
                Page page = null;
                if (message instanceof TextMessage)
                {
                    page = new Page("" + messages.size(), null, 0);
                    page.addEntry(new RecordField(loadString(93) + messages.size(),
                            ((TextMessage) message).getPayloadText(), null, 1, 0));
                }
                else if (message instanceof BinaryMessage)
                {
                    page = parseBinaryMessage((BinaryMessage) message);
                    if (page == null)
                        page = new Page("error-bin" + messages.size(), null, 0);
                }
                else if (message instanceof MultipartMessage)
                {
                    page = new Page("multi" + messages.size(), null, 0);
                }
                if (page != null)
                {
                    messages.addElement(page);
                    showInfoAlert(loadString(89));
                }
            }
        }
    }

    /**
     * The alert sits over currentDisplayable, which comes back once it is dismissed.
     */
    private void showInfoAlert(String msg)
    {
        Alert alert = new Alert(loadString(12));
        alert.setString(msg);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(this).setCurrent(alert, currentDisplayable);
    }

    /**
     * Returns null when the payload does not decode into a page.
     */
    private Page parseBinaryMessage(BinaryMessage binMsg)
    {
        if (binMsg == null)
            return null;

        byte[] data = binMsg.getPayloadData();
        Page page = new Page();

        if (page.fromBytes(data))
            return page;

        return null;
    }

    /**
     * Writes value as count digits with leading zeros: 42 with 4 divides by 1000, 100, 10 and 1
     * and gives "0042". A wider value keeps its extra digits in the first group: 1234 with 2 gives
     * "123" then "4", so "1234".
     */
    public static String formatPadded(int value, int count)
    {
        if (count < 1)
            return "" + value;

        String result = "";
        int divider = pow(10, count - 1);

        while (--count >= 0)
        {
            result += "" + value / divider;
            value = value % divider;
            divider /= 10;
        }
        return result;
    }

    /**
     * Repeated multiplication: pow(10, 3) multiplies 10 by itself twice to reach 1000, and an
     * exponent of 0 gives 1.
     */
    public static int pow(int value, int exp)
    {
        if (exp == 0)
            return 1;
        int result = value;
        while (--exp > 0)
            result *= value;
        return result;
    }

    public static String toFileUrl(String fileName)
    {
        if (fileName == null)
            return null;

        String url = fileName.replace('\\', '/');
        if (!url.startsWith("file:///"))
            url = "file:///" + url;

        return url;
    }

    public static String toPath(String fileName)
    {
        if (fileName == null)
            return null;
        String path;
        if (fileName.startsWith("file:///"))
            path = fileName.substring("file:///".length(), fileName.length());
        else
            path = fileName;
        return path.replace('\\', '/');
    }

    /**
     * Returns 0 when the query fails, so every size check against it then shows the no-space
     * alert, as long as the size estimate is not negative.
     */
    public int getFreeSpace()
    {
        int result = 0;
        try
        {
            result = File.spaceAvailable();
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Returns false on any error as well as for a missing file.
     */
    public static boolean fileExists(String fileName)
    {
        boolean result = false;
        try
        {
            FileConnection conn = (FileConnection) Connector.open(fileName);
            result = conn.exists();
            conn.close();
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Creates the folder when it does not exist; errors are ignored.
     */
    public void ensureDirectory(String fileName)
    {
        try
        {
            FileConnection conn = (FileConnection) Connector.open(fileName);
            if (!conn.exists())
                conn.mkdir();
            conn.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Lists directory including hidden entries and keeps at most 128 names. With extensions, only
     * names ending in one of them are kept, plus folders when includeDirs is set. Folder names
     * carry the trailing "/" of FileConnection.list, so they append straight onto a path. On an
     * error, whatever was gathered so far is returned.
     */
    private Vector listFiles(String directory, Vector extensions, boolean includeDirs)
    {
        Vector result = new Vector();
        try
        {
            FileConnection conn = (FileConnection) Connector.open(directory, Connector.READ);
            Enumeration list = conn.list("*", true);
            conn.close();

            while ((list.hasMoreElements()) && (result.size() < 128))
            {
                String fileName = (String) list.nextElement();
                if (extensions != null)
                {
                    for (int i = 0; i < extensions.size(); i++)
                    {
                        if ((fileName.endsWith((String) extensions.elementAt(i)))
                                || ((includeDirs) && (isDirectory(directory + fileName))))
                        {
                            result.addElement(fileName);
                            break;
                        }
                    }
                }
                else
                    result.addElement(fileName);
            }
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Returns false on any error.
     */
    private boolean isDirectory(String fileName)
    {
        boolean result = false;
        try
        {
            FileConnection conn = (FileConnection) Connector.open(fileName);
            result = conn.isDirectory();
            conn.close();
        }
        catch (Exception e)
        {
        }

        return result;
    }

    /**
     * Loads an image file through the vendor Image class, scaled to width by height or unscaled,
     * and returns a copy made by Image.createImage. Any failure gives null.
     */
    public static Image loadScaledImage(String fileName, boolean scale, int width, int height)
    {
        String path = toPath(fileName);

        try
        {
            Image image;

            if (scale)
                image = com.siemens.mp.lcdui.Image.createImageFromFile(path, width, height);
            else
                image = com.siemens.mp.lcdui.Image.createImageFromFile(path, false);

            if (image == null)
                return image;
            return Image.createImage(image);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static Image loadImage(String fileName)
    {
        return loadScaledImage(fileName, false, 0, 0);
    }

    /**
     * Writes through the vendor Image class; true only when the write call returns without an
     * exception.
     */
    public static boolean saveImage(Image image, String fileName, int compression)
    {
        String path = toPath(fileName);

        if ((image != null) && (path != null))
        {
            try
            {
                com.siemens.mp.lcdui.Image.writeImageToFile(image, path, compression);
                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }

        return false;
    }

    // scales through a temporary file because the phone only resizes images while loading them
    public static Image scaleImage(Image image, int width, int height)
    {
        if (image == null)
            return null;
        // An image already at the target size is returned as it is, skipping the file round trip.
        if ((image.getWidth() == width) && (image.getHeight() == height))
            return image;

        // Every call uses the same temporary file, so scalings must run one at a time.
        String tmpFile = rootPath + "tmp";

        saveImage(image, tmpFile, 1);

        Image result = loadScaledImage(tmpFile, true, width, height);

        deleteFile(tmpFile);

        return result;
    }

    /**
     * Deletes the file if it is present. It returns true even when nothing existed, and false only
     * on an error.
     */
    public static boolean deleteFile(String fileName)
    {
        String url = toFileUrl(fileName);
        try
        {
            FileConnection conn = (FileConnection) Connector.open(url);
            if (conn.exists())
                conn.delete();

            conn.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Deletes a folder's contents depth first, then the folder itself. fileName must end in "/"
     * because entry names are appended straight to it. Files go in the first pass; the second pass
     * tries the entries still set, the subfolders, once more.
     */
    public void deleteRecursive(String fileName)
    {
        Vector files = listFiles(fileName, null, true);
        for (int i = 0; i < files.size(); i++)
        {
            String entryName = fileName + files.elementAt(i);
            if (isDirectory(entryName))
            {
                deleteRecursive(entryName);
            }
            else
            {
                deleteFile(entryName);
                files.setElementAt(null, i);
            }
        }
        for (int i = 0; i < files.size(); i++)
            if (files.elementAt(i) != null)
                deleteFile(fileName + files.elementAt(i));

        deleteFile(fileName);
    }

    /**
     * Reads a 16-bit length, then that many UTF-16 chars, the layout writeString writes. A null
     * string was written as length 0 and so reads back as an empty string. On an error, the chars
     * read so far are returned, or null if the length itself failed.
     */
    public static String readString(DataInputStream stream)
    {
        String str = null;
        try
        {
            short len = stream.readShort();

            str = new String();

            while (--len >= 0)
                str += stream.readChar();
        }
        catch (Exception e)
        {
        }

        return str;
    }

    /**
     * readString reads the length as a signed short, so strings must stay within 32767 chars.
     */
    public static void writeString(String data, DataOutputStream stream)
    {
        try
        {
            if (data != null)
            {
                stream.writeShort(data.length());
                stream.writeChars(data);
            }
            else
                stream.writeShort(0);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Each page lives in its own folder, personsPath plus its serial; errors are ignored.
     */
    private void savePersonData(Page person)
    {
        try
        {
            person.save(personsPath + String.valueOf(person.serial) + "/");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Messages are saved into the same persons folder, and loadPersons tells them apart by flag 1.
     */
    private void savePersons()
    {
        for (int i = 0; i < persons.size(); i++)
            savePersonData((Page) persons.elementAt(i));

        for (int i = 0; i < messages.size(); i++)
            savePersonData((Page) messages.elementAt(i));
    }

    /**
     * Removes the page's folder, then removes the page from persons or, if it is not there, from
     * messages. personIndex goes back to 0 when it would fall past the end.
     */
    private void deletePerson(Page person)
    {
        try
        {
            deleteRecursive(personsPath + String.valueOf(person.serial) + "/");
            int i = persons.indexOf(person);
            if (i != -1)
            {
                persons.removeElementAt(i);
                if (personIndex >= persons.size())
                    personIndex = 0;
            }
            else
            {
                int j = messages.indexOf(person);
                messages.removeElementAt(j);
                if (personIndex >= messages.size())
                    personIndex = 0;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Each profile lives in its own folder, profilesPath plus its serial; errors are ignored.
     */
    private void saveProfile(int index)
    {
        try
        {
            Page profile = (Page) profiles.elementAt(index);
            profile.save(profilesPath + String.valueOf(profile.serial) + "/");
        }
        catch (Exception e)
        {
        }
    }

    private void saveProfiles()
    {
        for (int i = 0; i < profiles.size(); i++)
            saveProfile(i);
    }

    /**
     * When the deleted profile was the selected one, the first remaining profile becomes selected.
     */
    private void deleteProfile(int index)
    {
        try
        {
            Page profile = (Page) profiles.elementAt(index);

            deleteRecursive(profilesPath + String.valueOf(profile.serial) + "/");
            profiles.removeElementAt(index);

            if (selectedProfileId == profile.serial)
                selectedProfileId = ((Page) profiles.elementAt(0)).serial;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Each subfolder of the profiles folder becomes one profile through Page(path), and plain
     * files are skipped. It always returns true.
     */
    private boolean loadProfiles()
    {
        Vector files = listFiles(profilesPath, null, true);

        for (int i = 0; i < files.size(); i++)
        {
            String entry = profilesPath + files.elementAt(i);
            if (isDirectory(entry))
            {
                Page profile = new Page(entry);
                profiles.addElement(profile);
            }
        }

        return true;
    }

    /**
     * Each subfolder becomes a page and goes to messages when it carries flag 1, otherwise to
     * persons.
     */
    private boolean loadPersons()
    {
        Vector files = listFiles(personsPath, null, true);

        for (int i = 0; i < files.size(); i++)
        {
            String entry = personsPath + files.elementAt(i);
            if (isDirectory(entry))
            {
                Page person = new Page(entry);
                if (person.hasFlag(1))
                    messages.addElement(person);
                else
                    persons.addElement(person);
            }
        }

        return true;
    }

    /**
     * Reads the config in the order saveConfig writes it: serial counter, passcode, selected
     * profile serial, item count. Returns false when the file is missing or cannot be read, which
     * initializeData treats as a first start.
     */
    private boolean loadConfig()
    {
        try
        {
            FileConnection conn = (FileConnection) Connector.open(rootPath + "config", Connector.READ);

            if (!conn.exists())
            {
                conn.close();
                return false;
            }

            DataInputStream stream = conn.openDataInputStream();
            idCounter = stream.readInt();
            passcode = readString(stream);
            selectedProfileId = stream.readInt();
            storedCount = stream.readInt();

            stream.close();
            conn.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Rewrites the config from scratch by deleting, creating and writing it. storedCount is
     * recomputed from the current pages just before it is written. Any error gives false.
     */
    private boolean saveConfig()
    {
        try
        {
            FileConnection conn = (FileConnection) Connector.open(rootPath + "config");

            if (conn.exists())
                conn.delete();

            conn.create();

            DataOutputStream stream = conn.openDataOutputStream();
            stream.writeInt(idCounter);
            writeString(passcode, stream);
            stream.writeInt(selectedProfileId);
            storedCount = countProfileItems() + countPersonItems();
            stream.writeInt(storedCount);

            stream.close();
            conn.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * The static accessors from here to the end give other classes read or write access to private
     * fields and methods; every setter returns the value it stored.
     */
    static boolean setShowProgress(FriendshipAlbum album, boolean value)
    {
        album.showProgress = value;
        return value;
    }

    static int getNextState(FriendshipAlbum album)
    {
        return album.nextState;
    }

    static int setNextState(FriendshipAlbum album, int value)
    {
        album.nextState = value;
        return value;
    }

    static boolean setBackToHome(FriendshipAlbum album, boolean value)
    {
        album.backToHome = value;
        return value;
    }

    static void loadIconRange(FriendshipAlbum album, int from, int to)
    {
        album.loadIcons(from, to);
    }

    static void prepareScaledIcons(FriendshipAlbum album)
    {
        album.scaleIcons();
    }

    static VideoControl getVideoControl(FriendshipAlbum album)
    {
        return album.videoControl;
    }

    static boolean isThumbnailMode(FriendshipAlbum album)
    {
        return album.thumbnailMode;
    }

    static Image setSelectedImage(FriendshipAlbum album, Image image)
    {
        album.selectedImage = image;
        return image;
    }

    static Player getPlayer(FriendshipAlbum album)
    {
        return album.player;
    }

    static Player setPlayer(FriendshipAlbum album, Player value)
    {
        album.player = value;
        return value;
    }

    static VideoControl setVideoControl(FriendshipAlbum album, VideoControl value)
    {
        album.videoControl = value;
        return value;
    }

    static Page getCurrentPerson(FriendshipAlbum album)
    {
        return album.currentPerson;
    }

    static void storePersonData(FriendshipAlbum album, Page person)
    {
        album.savePersonData(person);
    }

    static boolean storeConfig(FriendshipAlbum album)
    {
        return album.saveConfig();
    }

    static int getProfileIndex(FriendshipAlbum album)
    {
        return album.profileIndex;
    }

    static Vector getProfiles(FriendshipAlbum album)
    {
        return album.profiles;
    }

    static void storeProfile(FriendshipAlbum album, int index)
    {
        album.saveProfile(index);
    }

    static Vector setProfiles(FriendshipAlbum album, Vector value)
    {
        album.profiles = value;
        return value;
    }

    static Vector setPersons(FriendshipAlbum album, Vector value)
    {
        album.persons = value;
        return value;
    }

    static Vector setMessages(FriendshipAlbum album, Vector value)
    {
        album.messages = value;
        return value;
    }

    /**
     * Sets the static serial counter directly, so the next nextId returns value + 1.
     */
    static int setIdCounter(int value)
    {
        FriendshipAlbum.idCounter = value;
        return value;
    }

    static void addDefaultProfiles(FriendshipAlbum album)
    {
        album.createDefaultProfiles();
    }

    static void addDefaultPersons(FriendshipAlbum album)
    {
        album.createDefaultPersons();
    }

    static int setSelectedProfileId(FriendshipAlbum album, int value)
    {
        album.selectedProfileId = value;
        return value;
    }

    static int getProfileItemCount(FriendshipAlbum album)
    {
        return album.countProfileItems();
    }

    static int getPersonItemCount(FriendshipAlbum album)
    {
        return album.countPersonItems();
    }

    static void storeProfiles(FriendshipAlbum album)
    {
        album.saveProfiles();
    }

    static void storePersons(FriendshipAlbum album)
    {
        album.savePersons();
    }
}
