/*
 * Lists the drafts it is given and lets the user open one in the composer, or delete one or all of
 * them after a confirm dialog. keyPress changes selectedItem, mode and menuIndex, and the next
 * paint reads them: mode 0 draws the scrolling list and both bars, while mode 1 draws only the
 * popup menu through drawMenu. Deleting one draft rebuilds records without it and passes the rest
 * to MessageStore.deleteDrafts. Deleting all calls MessageStore.clearDrafts and leaves through
 * MainCanvas.backFromSaved. release clears ready, so MainCanvas stops painting this screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Saved drafts in the order they were saved. Mode 1 shows an options menu for opening and
 * deleting. A draft's number is " ", so each row shows its text.
 */
public final class SavedScreen extends BaseCanvas {
    private static final String[] menuItems = {"Doc", "Xoa", "Xoa het"};
    private MainCanvas canvas;
    private Message[] records;
    private int mode = 0; // 0 = list, 1 = options
    /**
     * Of the extra 4 px, 2 sit above the text (y + 2), and the highlight fills rowHeight - 1, so a
     * 1 px gap parts the rows.
     */
    private int rowHeight = MainCanvas.boldFont.getHeight() + 4;
    private int topIndex = 0;
    public int selectedItem = 0;

    public SavedScreen(MainCanvas canvas, Message[] records) {
        super(canvas.getWidth(), canvas.getHeight());
        this.canvas = canvas;
        this.records = records;
        try {
            // If loading fails, statusImage stays null and drawSoftKeys leaves the image out.
            statusImage = Image.createImage("/messstatus.png");
        } catch (Exception e) {
            System.out.println(e);
        }
        ready = true;
    }

    public final void paint(Graphics g) {
        if (mode == 1) {
            drawMenu(g, menuItems, 0);
            return;
        }
        // topIndex, the first row shown, follows the selection so that it stays in view.
        int rows = (height - 2 * topMargin) / rowHeight;
        if (selectedItem < topIndex) {
            topIndex = selectedItem;
        }
        if (selectedItem >= topIndex + rows) {
            topIndex = selectedItem - rows + 1;
        }
        g.setClip(0, 0, width, height);
        g.setColor(0xffccff);
        g.fillRect(0, 0, width, height);
        g.setFont(MainCanvas.boldFont);
        for (int i = topIndex; i < records.length && i < topIndex + rows; i++) {
            int y = topMargin + 1 + (i - topIndex) * rowHeight;
            if (i == selectedItem) {
                g.setColor(0xdd00);
                g.fillRect(0, y, width - sideMargin, rowHeight - 1);
            }
            g.setColor(0x00);
            g.drawString(records[i].text, sideMargin + 2, y + 2, 0);
        }
        drawSoftKeys(g, "Tuy chon", "Thoat", "TIN DA LUU");
    }

    public final void keyPress(int keyCode) {
        int count = records.length;
        if (mode == 0) {
            switch (keyCode) {
                case -1: case -3:
                    // Adding count keeps the left side non-negative, since Java's % keeps the sign
                    // of the dividend: with 3 drafts, up from 0 gives (0 - 1 + 3) % 3 = 2.
                    selectedItem = (selectedItem - 1 + count) % count;
                    break;
                case -2: case -4:
                    selectedItem = (selectedItem + 1) % count;
                    break;
                case -7: case -11:
                    canvas.backFromSaved();
                    break;
                case -6:
                    // The menu always opens on Doc, its first item.
                    mode = 1; menuIndex = 0; menuTop = 0;
                    break;
                case -5:
                    canvas.openSavedMessage(records[selectedItem]);
                    break;
            }
            return;
        }
        switch (keyCode) {
            case -1: case -3:
                menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
                break;
            case -2: case -4:
                menuIndex = (menuIndex + 1) % menuItems.length;
                break;
            case -7: case -11:
                mode = 0;
                break;
            case -5: case -6:
                if (menuIndex == 0) {
                    // mode goes back to 0 first, so the list, not the menu, is what this screen
                    // paints if it is shown again.
                    mode = 0;
                    canvas.openSavedMessage(records[selectedItem]);
                } else if (!canvas.showingDialog) {
                    // The first confirm raises dialog 5 (Xoa) or 4 (Xoa het). A confirm while it
                    // shows deletes.
                    canvas.showingDialog = true;
                    canvas.dialogType = menuIndex == 1 ? 5 : 4;
                } else if (menuIndex == 1 && count > 1) {
                    // Copies every draft except the selected one: with A, B, C and C selected,
                    // records becomes A, B and selectedItem is pulled back from 2 to 1.
                    Message[] left = new Message[count - 1];
                    for (int i = 0, j = 0; i < count; i++) {
                        if (i != selectedItem) {
                            left[j++] = records[i];
                        }
                    }
                    records = left;
                    if (selectedItem >= records.length) {
                        selectedItem = records.length - 1;
                    }
                    // deleteDrafts receives the drafts to keep, not the one removed.
                    MessageStore.deleteDrafts(records);
                    mode = 0;
                } else {
                    // Deleting the only draft, or all of them, leaves the list.
                    MessageStore.clearDrafts();
                    canvas.backFromSaved();
                }
                break;
        }
    }

    public final void release() {
        ready = false;
        statusImage = null;
    }
}
