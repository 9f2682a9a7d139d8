/*
 * Keeps the messenger's persistent state in MIDP record stores, with static fields mirroring it:
 * settings, message credit, phonebook, inbox and drafts. Each operation opens its store through
 * openStore, reads or writes UTF-encoded records by id, and closes it with closeStore, so one
 * store is open at a time. loadState must run first, because it fills the settings fields and the
 * phonebook arrays. Incoming binary SMS payloads go through receiveMessage, which unpacks a bit
 * header and a variable-length character code into a pipe-separated inbox record and raises the
 * unread count. Contacts are kept sorted in parallel arrays, and the phonebook store is rewritten
 * whole on insert or removal.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

public final class MessageStore {
    // Bit patterns of the variable-length character codes, indexed like the character table
    public static final int[] codeValues = new int[]{
         1,  7,  8,  4, 10,  6,  3, 16, 12, 28, 18, 30, 27,  2, 14, 11,
        43, 64, 32, 96, 98, 46,  0,162,238,128,384,546,802,110,366, 34,
       622,1902,2338,1314,3362,878,2926,5154,3106,7202,290,1646,5742,
       3694,7790,9250,12578,1058,4386,82978,17442,148514,53538,119074,
       20770,86306,50210,115746
    };

    /**
     * For a code of n bits, receiveMessage tries the table indices from codeStart[n] to
     * codeEnd[n]. Unset entries are 0, so n = 2 tries only index 0, while n = 0, 1 and 16 have
     * start 59 and end 0 and try nothing.
     */
    public static final int[] codeStart = new int[19];
    public static final int[] codeEnd = new int[19];
    static {
        codeStart[0] = 59; codeStart[1] = 59; codeStart[3] = 1;
        codeStart[4] = 2; codeStart[5] = 7; codeStart[6] = 13; codeStart[7] = 17;
        codeStart[8] = 22; codeStart[9] = 25; codeStart[10] = 27; codeStart[11] = 31;
        codeStart[12] = 34; codeStart[13] = 39; codeStart[14] = 47; codeStart[15] = 49;
        codeStart[16] = 59; codeStart[17] = 51; codeStart[18] = 52;
        codeEnd[3] = 1; codeEnd[4] = 6; codeEnd[5] = 12; codeEnd[6] = 16;
        codeEnd[7] = 21; codeEnd[8] = 24; codeEnd[9] = 26; codeEnd[10] = 30;
        codeEnd[11] = 33; codeEnd[12] = 38; codeEnd[13] = 46; codeEnd[14] = 48;
        codeEnd[15] = 50; codeEnd[17] = 59; codeEnd[18] = 53;
    }

    /**
     * Set by loadState when none of the three main stores exist, or when exactly four stores were
     * listed at startup.
     */
    public static boolean firstRun = false;
    public static boolean soundOn = true;
    public static boolean vibrateOn = true;
    /**
     * Mirrors settings record 2; loadInbox recomputes it from message statuses.
     */
    public static int unreadCount = 0;
    public static boolean active = false;

    /**
     * The one open store, paired with currentStoreName; an empty name tells openStore that nothing
     * is open.
     */
    private static RecordStore currentStore = null;
    private static String currentStoreName = "";
    /**
     * newMessage and notifyPending are both set only when receiveMessage stores a new message.
     */
    public static boolean newMessage = false;
    public static boolean notifyPending = false;
    private static SoundPlayer player;
    /**
     * Decoded text of the last stored message, held only in memory; an identical next message is
     * dropped.
     */
    private static String lastMessage = "";
    /**
     * Bit length of each code, indexed like codeValues. A match needs both value and length,
     * because bits are summed lowest first and trailing zeros add nothing: index 22 has value 0
     * and length 8, so only eight 0 bits select it.
     */
    private static int[] codeLengths = new int[]{
        2, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 7, 8, 8,
        8, 9, 9, 10, 10, 10, 10, 11, 11, 11, 12, 12, 12, 12, 12, 13, 13, 13, 13,
        13, 13, 13, 13, 14, 14, 15, 15, 17, 18, 18, 17, 17, 17, 17, 17, 17
    };
    /**
     * Parallel arrays: names[i] goes with numbers[i], stored in love_phonebook as records 2i+1 and
     * 2i+2 and kept sorted case-insensitively by addContact.
     */
    public static String[] names;
    public static String[] numbers;
    public static boolean notSent = false;
    public static boolean sendFailed = false;
    public static int remaining = 0;
    /**
     * Number of messages added by addCredit and taken back by deductCredit.
     */
    public static int creditAmount = 10000;
    /**
     * Sound chosen by the last received message, later played by notifyUser.
     */
    public static int soundIndex = 0;

    /**
     * Treats the app as already set up if any of the three main store names is listed; otherwise
     * creates the stores and writes the settings. Otherwise it reads the four settings back. In
     * both cases it then loads the phonebook.
     */
    public static void loadState() {
        String[] storeNames = RecordStore.listRecordStores();
        if (storeNames != null) {
            for (int i = 0; i < storeNames.length; i++) {
                System.out.println(i + " :--------" + storeNames[i]);
            }
        }

        boolean exists = false;
        if (storeNames != null) {
            for (int i = 0; i < storeNames.length; i++) {
                if (storeNames[i].equals("love_inbox") ||
                    storeNames[i].equals("love_phonebook") ||
                    storeNames[i].equals("love_setting_table")) {
                    exists = true;
                    break;
                }
            }
        }

        if (storeNames == null || storeNames.length == 0 || !exists) {
            System.out.println("this is a first time you run this MIDlet!");
            firstRun = true;
            // Records in a fresh store get ids 1 to 4 in write order (sound, unread count,
            // vibrate, remaining), which the id-based reads and writes depend on.
            openStore("love_setting_table");
            writeRecord(currentStore, "0");
            writeRecord(currentStore, "0");
            writeRecord(currentStore, "0");
            writeRecord(currentStore, "5");
            openStore("love_phonebook");
            openStore("love_inbox");
            openStore("love_draft");
            openStore("version");
            writeRecord(currentStore, "1.1");
            soundOn = true;
            vibrateOn = true;
            unreadCount = 0;
            remaining = 5;
        } else {
            openStore("love_setting_table");
            // "0" in records 1 and 3 means on, matching what toggleSound and toggleVibrate write.
            soundOn = readString(currentStore, 1).startsWith("0");
            unreadCount = Integer.parseInt(readString(currentStore, 2));
            vibrateOn = readString(currentStore, 3).startsWith("0");
            remaining = Integer.parseInt(readString(currentStore, 4));
        }

        closeStore();
        loadPhonebook();

        System.out.println("Chay duoc toi day roi><><><><><><><");

        // If exactly four stores were listed before any were created, marks first run and appends
        // a version record.
        if (storeNames != null && storeNames.length == 4) {
            firstRun = true;
            openStore("version");
            writeRecord(currentStore, "1.1");
            closeStore();
        }
        
        System.out.println("Tin nhan con lai: " + remaining);
    }

    /**
     * Adds creditAmount and saves it to record 4; for example, 5 remaining becomes 10005.
     */
    public static void addCredit() {
        openStore("love_setting_table");
        remaining += creditAmount;
        writeRecord(currentStore, 4, String.valueOf(remaining));
        closeStore();
    }

    /**
     * Reverses addCredit, clamping at zero: 10005 goes back to 5, but 3 becomes 0 rather than
     * -9997.
     */
    public static void deductCredit() {
        openStore("love_setting_table");
        remaining -= creditAmount;
        if (remaining < 0) {
            remaining = 0;
        }

        writeRecord(currentStore, 4, String.valueOf(remaining));
        closeStore();
    }

    /**
     * Spends one message without going below zero, and saves record 4 even when nothing changed.
     */
    public static void useOneMessage() {
        openStore("love_setting_table");
        if (remaining > 0) {
            remaining -= 1;
        }

        writeRecord(currentStore, 4, String.valueOf(remaining));
        closeStore();
    }

    public static void toggleSound() {
        openStore("love_setting_table");
        // stopSound acts only while soundOn is still set
        stopSound();
        soundOn = !soundOn;
        if (soundOn) {
            writeRecord(currentStore, 1, "0");
        } else {
            writeRecord(currentStore, 1, "1");
        }

        closeStore();
    }

    public static void toggleVibrate() {
        openStore("love_setting_table");
        vibrateOn = !vibrateOn;
        if (vibrateOn) {
            writeRecord(currentStore, 3, "0");
        } else {
            writeRecord(currentStore, 3, "1");
        }

        closeStore();
    }

    /**
     * Builds day/month/year hour:minute:second without zero padding. MONTH is zero-based, hence
     * the +1, and 7 minutes 5 seconds after 9 prints as 9:7:5.
     */
    public static String currentTimestamp() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        String time = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        time = time + "/" + String.valueOf(c.get(Calendar.MONTH) + 1);
        time = time + "/" + String.valueOf(c.get(Calendar.YEAR));
        time = time + " " + String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        time = time + ":" + String.valueOf(c.get(Calendar.MINUTE));
        time = time + ":" + String.valueOf(c.get(Calendar.SECOND));
        return time;
    }

    /**
     * Reuses the store if it is already open under this name. Otherwise it closes the open one and
     * opens the named store, creating it if needed. On failure the name is cleared so the next
     * call tries again.
     */
    private static void openStore(String name) {
        try {
            if (!currentStoreName.equals(name) && !currentStoreName.equals("")) {
                closeStore();
            }

            if (!currentStoreName.equals(name)) {
                currentStore = RecordStore.openRecordStore(name, true);
                currentStoreName = name;
            }
        } catch (Exception e) {
            currentStoreName = "";
            e.printStackTrace();
        }
    }

    /**
     * Turns the payload into a bit string, most significant bit of each byte first. Then it reads
     * a 14-bit header: bits 0-3 sound index, 4-7 image index and 8-13 animation count, each read
     * most significant bit first. Six bits follow per animation type, then the coded text. It
     * returns without storing anything when the bits are too few for the header.
     */
    public static void receiveMessage(byte[] bytes, String from) {
        String data = "";
        int[] mask = new int[]{128, 64, 32, 16, 8, 4, 2, 1};
        String text = "";
        System.out.println(bytes);

        int val;
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so adding 256 maps -1 to 255 before the bits are peeled off from
            // 128 down to 1.
            val = bytes[i];
            if (val < 0) {
                val += 256;
            }

            String s = "";

            for (int j = 0; j < 8; j++) {
                if (val >= mask[j]) {
                    val -= mask[j];
                    s = s + "1";
                } else {
                    s = s + "0";
                }
            }

            text = text + s;
        }

        System.out.println(text);
        if (text.length() < 14) {
            return;
        }

        int soundIdx = 0;

        // mask[4+i] gives weights 8, 4, 2, 1, so a first byte 0x35 (00110101) yields sound 3 and
        // image 5.
        for (int i = 3; i >= 0; i--) {
            if (text.charAt(i) == '1') {
                soundIdx += mask[4 + i];
            }
        }

        int imageIdx = 0;

        for (int i = 3; i >= 0; i--) {
            if (text.charAt(i + 4) == '1') {
                imageIdx += mask[4 + i];
            }
        }

        int numAnim = 0;

        // Six bits with weights 32 down to 1, so at most 63 animations.
        for (int i = 5; i >= 0; i--) {
            if (text.charAt(i + 8) == '1') {
                numAnim += mask[2 + i];
            }
        }

        // Each animation needs 6 bits after the 14-bit header; for example, 3 animations need at
        // least 32 bits.
        if (text.length() < 6 * numAnim + 14) {
            return;
        }

        int[] animType = new int[numAnim];

        for (int i = 0; i < numAnim; i++) {
            animType[i] = 0;

            for (int j = 5; j >= 0; j--) {
                if (text.charAt(i * 6 + 14 + j) == '1') {
                    animType[i] += mask[2 + j];
                }
            }
        }

        soundIndex = soundIdx;
        System.out.println("Sound Index: " + soundIdx);
        System.out.println("Image Index: " + imageIdx);
        System.out.println("Num of Animations: " + numAnim);
        System.out.print("Type of each Animation: ");

        for (int i = 0; i < numAnim; i++) {
            System.out.print(animType[i] + " ");
        }

        System.out.println();
        text = text.substring(6 * numAnim + 14, text.length());
        System.out.println("Noi dung: " + text);

        String tmp = "";
        val = 0;
        int pos = 1;

        // Unlike the header, text bits are summed lowest first: the k-th bit of the current code
        // adds 2^k. After each bit, the partial code is looked up among the indices allowed for
        // its length. On a match, the character at that index of the table string is appended and
        // a new code begins. For example, bits 1,0 give value 1 with length 2, which matches index
        // 0.
        for (int i = 0; i < text.length(); i++) {
            tmp = tmp + text.charAt(i);
            // A code that reaches 19 bits without a match ends decoding; the check also keeps
            // tmp.length() within codeStart and codeEnd.
            if (tmp.length() >= codeStart.length) {
                break;
            }

            if (text.charAt(i) == '1') {
                val += pos;
            }

            pos *= 2;

            for (int j = codeStart[tmp.length()]; j <= codeEnd[tmp.length()]; j++) {
                if (val == codeValues[j] && tmp.length() == codeLengths[j]) {
                    data = data + " aonhiuctgedmylvkb.rxs,p'?qf1w-!\"2):03z84(5/67=<9;+#$%&*>@_j".charAt(j);
                    tmp = "";
                    val = 0;
                    pos = 1;
                    break;
                }
            }
        }

        System.out.println("Da ma hoa duoc:" + data);

        // Drops one trailing comma from the decoded text.
        if (data.length() > 0 && data.charAt(data.length() - 1) == ',') {
            data = data.substring(0, data.length() - 1);
        }

        openStore("love_inbox");
        int plusIndex = 0;

        for (plusIndex = 0; plusIndex < from.length(); plusIndex++) {
            if (from.charAt(plusIndex) == '+') {
                break;
            }
        }
        // Without a '+', the number starts after "sms://".
        if (plusIndex == from.length()) {
            plusIndex = from.lastIndexOf('/') + 1;
        }

        String fromShort = plusIndex + 12 <= from.length() ? from.substring(plusIndex, plusIndex + 12) : from.substring(plusIndex, Math.min(plusIndex + 8, from.length()));
        // The number ends where the port starts.
        if (fromShort.indexOf(':') >= 0) {
            fromShort = fromShort.substring(0, fromShort.indexOf(':'));
        }
        // Builds the inbox record as status 0, sender, time, sound, image, count, the animation
        // types as two-digit runs (3 and 12 become 0312), then the text, each followed by '|'.
        // loadInbox counts status 0 as unread.
        String content = "0|" + fromShort + "|";
        content = content + currentTimestamp() + "|";
        content = content + String.valueOf(soundIdx) + "|";
        content = content + String.valueOf(imageIdx) + "|";
        content = content + String.valueOf(numAnim) + "|";

        for (int i = 0; i < numAnim; i++) {
            if (animType[i] < 10) {
                content = content + "0";
            }

            content = content + String.valueOf(animType[i]);
        }

        content = content + "|" + data + "|";
        System.out.println(content);
        // The inbox is still open here; opening the settings store closes it first.
        if (!data.equals(lastMessage)) {
            lastMessage = data;
            writeRecord(currentStore, content);
            openStore("love_setting_table");
            unreadCount++;
            writeRecord(currentStore, 2, String.valueOf(unreadCount));
            closeStore();
            newMessage = true;
            notifyPending = true;
        } else {
            closeStore();
        }
    }

    /**
     * Does nothing when sound is off or SoundPlayer.isSupported() is false. Otherwise it stops and
     * drops any earlier player, then plays the resource /<idx>.mid, ignoring any playback
     * exception.
     */
    public static void playSound(int idx) {
        if (soundOn && SoundPlayer.isSupported()) {
            try {
                if (player != null) {
                    player.stop();
                    player = null;
                }

                player = new SoundPlayer("audio/midi", "/" + String.valueOf(idx) + ".mid");
                player.play(100);
            } catch (Exception e) {
            }
        }
    }

    public static void stopSound() {
        if (soundOn && player != null) {
            player.stop();
        }
    }

    /**
     * Plays the sound of the last received message and, if vibration is on, vibrates for 3000 ms,
     * ignoring vibrate errors.
     */
    public static void notifyUser(Display display) {
        playSound(soundIndex);
        if (vibrateOn) {
            try {
                display.vibrate(3000);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Appends the text as a new draft record.
     */
    public static void saveDraft(String text) {
        openStore("love_draft");
        writeRecord(currentStore, text);
        closeStore();
    }

    public static void saveUnreadCount() {
        openStore("love_setting_table");
        writeRecord(currentStore, 2, String.valueOf(unreadCount));
        closeStore();
    }

    /**
     * Overwrites inbox record index+1, because loadInbox puts records 1..n at array positions
     * 0..n-1.
     */
    public static void updateMessage(Message message, int index) {
        openStore("love_inbox");
        writeRecord(currentStore, index + 1, message.record);
        closeStore();
    }

    /**
     * Reads records with ids 1..n in order, which works while ids stay contiguous; the delete
     * methods keep them so by rebuilding the store. Resets unreadCount to the number of status-0
     * messages, but leaves it unchanged when the inbox is empty.
     */
    public static Message[] loadInbox() {
        openStore("love_inbox");
        int numRecords = 0;

        try {
            numRecords = currentStore.getNumRecords();
        } catch (Exception e) {
            System.out.println("Can not get the number of Record Store");
        }

        System.out.println("So luong tin nhan dang co:" + numRecords);

        try {
            System.out.println("record ID hien tai la: " + currentStore.getNextRecordID());
        } catch (Exception e) {
        }

        Message[] ms = new Message[numRecords];
        if (numRecords > 0) {
            int unread = 0;

            for (int i = 0; i < numRecords; i++) {
                ms[i] = new Message(readString(currentStore, i + 1));
                if (ms[i].status == 0) {
                    unread++;
                }
            }

            unreadCount = unread;
        }

        closeStore();
        return ms;
    }

    public static Message[] loadDrafts() {
        openStore("love_draft");
        int numRecords = 0;

        try {
            numRecords = currentStore.getNumRecords();
        } catch (Exception e) {
            System.out.println("Can not get the number of Record Store");
        }

        System.out.println("So luong tin nhan dang co:" + numRecords);

        try {
            System.out.println("record ID hien tai la: " + currentStore.getNextRecordID());
        } catch (Exception e) {
        }

        Message[] ms = new Message[numRecords];
        if (numRecords > 0) {
            for (int i = 0; i < numRecords; i++) {
                ms[i] = new Message(readString(currentStore, i + 1));
            }
        }

        closeStore();
        return ms;
    }

    /**
     * Each contact takes two consecutive records, name then number; halving the count ignores an
     * odd leftover record.
     */
    private static void loadPhonebook() {
        openStore("love_phonebook");
        int numContact = getRecordCount(currentStore) / 2;
        names = new String[numContact];
        numbers = new String[numContact];

        for (int i = 0; i < numContact; i++) {
            names[i] = readString(currentStore, i * 2 + 1);
            numbers[i] = readString(currentStore, i * 2 + 2);
        }

        closeStore();
    }

    /**
     * Deletes and recreates the store so records are numbered from 1 as name/number pairs, the
     * layout loadPhonebook and updateContact rely on. A failed delete, such as for a missing
     * store, is ignored.
     */
    private static void savePhonebook() {
        try {
            RecordStore.deleteRecordStore("love_phonebook");
        } catch (Exception e) {
        }

        openStore("love_phonebook");

        for (int i = 0; i < names.length; i++) {
            System.out.println(i + ". Name:" + names[i] + "  Num:" + numbers[i]);
            addRecordString(currentStore, names[i]);
            addRecordString(currentStore, numbers[i]);
        }

        System.out.println("So luong record cua phone book sau khi add: " + getRecordCount(currentStore));
        closeStore();
    }

    /**
     * Compares case-insensitively and returns true when name sorts strictly after otherName, so
     * ("binh", "anna") gives true. Equal names give false, and so does a name that is a prefix of
     * the other.
     */
    private static boolean isNameBefore(String name, String otherName) {
        name = name.toLowerCase();
        otherName = otherName.toLowerCase();
        System.out.println(name);
        System.out.println(otherName);
        int minLength = name.length();
        if (otherName.length() < minLength) {
            minLength = otherName.length();
        }

        for (int i = 0; i < minLength; i++) {
            if (otherName.charAt(i) > name.charAt(i)) {
                return false;
            }

            if (otherName.charAt(i) < name.charAt(i)) {
                return true;
            }
        }

        return name.length() > otherName.length();
    }

    /**
     * Inserts in sorted order by skipping each entry the new name sorts after, then rewrites the
     * whole phonebook. For example, with anna and minh, binh goes to index 1. A duplicate name
     * goes before its twin. names must already be filled by loadState.
     */
    public static void addContact(String name, String number) {
        if (names.length != 0) {
            String[] newNames = null;
            String[] newNumbers = null;
            int i = 0;
            System.out.println("iiiiiiiiii0: " + i);

            while (i < names.length && isNameBefore(name, names[i])) {
                i++;
            }

            System.out.println("iiiiiiiiii1: " + i);
            newNames = new String[names.length + 1];
            newNumbers = new String[names.length + 1];

            for (int j = 0; j < i; j++) {
                newNames[j] = names[j];
                newNumbers[j] = numbers[j];
            }

            System.out.println("iiiiiiiiii2: " + i);
            newNames[i] = name;
            newNumbers[i] = number;

            for (int j = i + 1; j < names.length + 1; j++) {
                newNames[j] = names[j - 1];
                newNumbers[j] = numbers[j - 1];
            }

            System.out.println("iiiiiiiiii3: " + i);
            names = newNames;
            numbers = newNumbers;
        } else {
            names = new String[1];
            names[0] = name;
            numbers = new String[1];
            numbers[0] = number;
        }

        savePhonebook();
    }

    /**
     * Copies every entry except the one at index, which must be in range, then rewrites the store.
     */
    public static void removeContact(int index) {
        String[] newNames = new String[names.length - 1];
        String[] newNumbers = new String[names.length - 1];

        for (int i = 0; i < index; i++) {
            newNames[i] = names[i];
            newNumbers[i] = numbers[i];
        }

        for (int i = index; i < names.length - 1; i++) {
            newNames[i] = names[i + 1];
            newNumbers[i] = numbers[i + 1];
        }

        names = newNames;
        numbers = newNumbers;
        savePhonebook();
    }

    /**
     * Writes in place, relying on the 2i+1 / 2i+2 record layout that savePhonebook keeps.
     */
    public static void updateContact(String name, String number, int index) {
        openStore("love_phonebook");
        names[index] = name;
        numbers[index] = number;
        writeRecord(currentStore, index * 2 + 1, name);
        writeRecord(currentStore, index * 2 + 2, number);
        closeStore();
    }

    /**
     * Matches on the last 8 characters when the number is longer than 8, otherwise the last 7. So
     * +84912345678 and 0912345678 both end in 12345678 and find the same contact. Any exception
     * returns the number unchanged.
     */
    public static String findNameByNumber(String number) {
        String shortNumber = null;
        // A number shorter than 7 characters matches no contact and comes back as it is.
        if (number.length() < 7) {
            return number;
        }
        if (number.length() > 8) {
            shortNumber = number.substring(number.length() - 8, number.length());
        } else {
            shortNumber = number.substring(number.length() - 7, number.length());
        }

        try {
            for (int i = 0; i < names.length; i++) {
                // Math.max keeps the start at 0 when a stored number is shorter than the suffix.
                String numberEnd = numbers[i].substring(Math.max(0, numbers[i].length() - shortNumber.length()), numbers[i].length());
                if (shortNumber.equals(numberEnd)) {
                    return names[i];
                }
            }

            return number;
        } catch (Exception e) {
            return number;
        }
    }

    /**
     * Replaces the inbox with the given messages, renumbering them from id 1; if the delete
     * throws, nothing is rewritten.
     */
    public static void deleteMessages(Message[] messages) {
        try {
            RecordStore.deleteRecordStore("love_inbox");
            openStore("love_inbox");

            for (int i = 0; i < messages.length; i++) {
                addRecordString(currentStore, messages[i].record);
            }

            closeStore();
        } catch (Exception e) {
            System.out.println("Khong the xoa tin nhan nay!");
        }
    }

    /**
     * Rebuilds the draft store the same way, from the given drafts.
     */
    public static void deleteDrafts(Message[] messages) {
        try {
            RecordStore.deleteRecordStore("love_draft");
            openStore("love_draft");

            for (int i = 0; i < messages.length; i++) {
                addRecordString(currentStore, messages[i].record);
            }

            closeStore();
        } catch (Exception e) {
            System.out.println("Khong the xoa tin nhan nay!");
        }
    }

    /**
     * Deleting and recreating leaves an empty inbox whose record ids start again at 1.
     */
    public static void clearInbox() {
        try {
            RecordStore.deleteRecordStore("love_inbox");
            openStore("love_inbox");
            closeStore();
        } catch (Exception e) {
            System.out.println("Khong the xoa tat ca tin nhan!");
        }
    }

    public static void clearDrafts() {
        try {
            RecordStore.deleteRecordStore("love_draft");
            openStore("love_draft");
            closeStore();
        } catch (Exception e) {
            System.out.println("Khong the xoa tat ca tin nhan!");
        }
    }

    /**
     * Stores the string in DataOutputStream.writeUTF form, a two-byte length followed by modified
     * UTF-8, which readString reverses. A string longer than 65535 encoded bytes fails and is only
     * logged.
     */
    private static void addRecordString(RecordStore store, String str) {
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            dos.writeUTF(str);
            dos.close();
            byte[] bytes = bas.toByteArray();
            store.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
            System.out.println("addRecord Error");
            e.printStackTrace();
        }
    }

    /**
     * currentStoreName is cleared only when the close succeeds.
     */
    private static void closeStore() {
        if (currentStore != null) {
            try {
                currentStore.closeRecordStore();
                currentStoreName = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 when the count can't be read.
     */
    private static int getRecordCount(RecordStore store) {
        try {
            return store.getNumRecords();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns an empty string on any failure, including an id with no record.
     */
    private static String readString(RecordStore store, int id) {
        try {
            System.out.println(id + " adw");
            byte[] bytes = store.getRecord(id);
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bis);
            String str = dis.readUTF();
            dis.close();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Overwrites an existing record id and never creates one; a missing id is only logged.
     */
    private static void writeRecord(RecordStore store, int id, String str) {
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            dos.writeUTF(str);
            dos.close();
            byte[] bytes = bas.toByteArray();
            store.setRecord(id, bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends, so the new record takes the store's next id.
     */
    private static void writeRecord(RecordStore store, String str) {
        addRecordString(store, str);
    }
}
