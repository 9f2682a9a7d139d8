/*
 * Shows the inbox from MessageStore with the newest message first, and lets the user open, delete
 * or clear messages through an options menu. Row i shows records[topIndex - i], so the last index
 * is drawn at the top and the selection keys change selected in the opposite direction from the
 * contact list. paint and keyPress dispatch on mode, which is either the list or the menu. Opening
 * an unread message marks it read, writes it back and lowers the saved unread count. Deletes go
 * through a confirm dialog on the canvas.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageListScreen extends BaseCanvas {
    private MainCanvas canvas;
    private Message[] records;
    /**
     * topIndex is the record index drawn in the first row, and the rows below show lower indexes.
     */
    private int count, selected, topIndex, visibleRows, slotHeight;
    private int rowHeight = 50;

    private int mode = 0; // 0 = inbox mode, 1 = options mode
    private static final String[] menuItems = {"Doc", "Xoa", "Xoa het"};

    private Image readIcon;

    private Font numberFont;
    private Font nameFont;

    public MessageListScreen(MainCanvas canvas, Message[] records) {
        super(canvas.getWidth(), canvas.getHeight());
        this.canvas = canvas;
        this.records = records;
        this.count = this.records.length;
        // The caller must pass at least one record, since a count of 0 throws ArithmeticException
        // in this division.
        this.slotHeight = (this.height - 40) / this.count;
        // The selection and the first row both start at the last record, the newest, which is
        // shown at the top.
        this.selected = this.count - 1;
        this.numberFont = MainCanvas.smallBoldFont;
        this.nameFont = MainCanvas.boldFont;
        this.rowHeight = numberFont.getHeight() +nameFont.getHeight() + 2;
        this.visibleRows = (this.height - 40) / rowHeight + 1;
        System.out.println(this.height);
        System.out.println("so luong record ve" + this.visibleRows);
        topIndex = count - 1;
        
        try {
            statusImage = Image.createImage("/messstatus.png");
            readIcon = Image.createImage("/readstatus.png");
        } catch (Exception e) {
        	System.out.println(e);
        }

        ready = true;
    }

    private void drawList(Graphics g) { 
        // When the store flags a new message, the inbox is reloaded on the next repaint and the
        // selection returns to the top.
        if (MessageStore.newMessage) {
            records = MessageStore.loadInbox();
            count = records.length;
            selected = count-1;
            topIndex = count - 1;
            slotHeight = (height - 40) / count;
            MessageStore.newMessage = false;
        }
        
        g.setClip(0, 0, width, height);
        g.setColor(0xffccff);
        g.fillRect(0, 0 , width, height);
        
        // Vẽ background
        g.setColor(0xfde0fd);

        g.fillRect(0, 60, width, 20);

        g.fillRect(0, 40 , width, 15);
        
        g.fillRect(0, 30 , width, 7);
        
        g.fillRect(0, 24, width, 3);
        
        g.fillRect(0, 21, width, 1);
        
        g.fillRect(0, height - topMargin * 2, width, 10);
 
        // Vẽ scrollbar track
        g.setColor(0xF28BBE);
        g.fillRect(width-3 - sideMargin, topMargin, 3, height - topMargin * 2);
        
        // Vẽ thanh kéo
        g.setColor(0x04F3FC);
        // Because the list is reversed, the thumb offset counts from the top: with 10 records,
        // selected 9 puts it at 0 and selected 0 puts it at 9 * slotHeight.
        g.fillRect(width-3 - sideMargin, topMargin + (count- selected-1) * (slotHeight), 3, (height-topMargin * 2)/count);
        
        // Scroll until the selected row, which is screen row topIndex - selected, ends above
        // height - topMargin. The second loop then brings a selection above the first row back
        // into view.
        while((topMargin + 1 + (topIndex - selected)*rowHeight + rowHeight - 1 > height -topMargin)) {
        	topIndex--;
        }
        
        while(selected > topIndex) {
        	topIndex++;
        }
        
        for (int i = 0; i < visibleRows; i++) {
        	if (topIndex - i < 0) {
        		continue;
        	}
        	
        	if (selected == (topIndex - i)) {
        		g.setClip(0, topMargin, width-3-sideMargin, height-topMargin*2);
        		g.setColor(0xdd00);
        		g.fillRect(0, topMargin+1+i*rowHeight, width-3-sideMargin, rowHeight-1);
        	}
        	// The icon is drawn through a 16x14 window at sideMargin. For a status other than 0
        	// the image is shifted 16 pixels left, so the window shows the part 16 to 32 pixels
        	// from its left edge.
        	g.setClip(sideMargin, topMargin+1+i*rowHeight, 16, 14);
        	if (records[topIndex - i].status == 0) {
        		g.drawImage(readIcon, sideMargin, topMargin+1+i*rowHeight, 0);
        	}
        	else {
        		g.drawImage(readIcon, sideMargin - 16, topMargin+1+i*rowHeight, 0);
            }
        	g.setClip(0, topMargin, width-sideMargin-3, height-topMargin*2);
            g.setFont(nameFont);
            g.setColor(0x00);
            // The sender's number is looked up among the contacts for every row on every repaint.
            g.drawString(MessageStore.findNameByNumber(records[topIndex - i].number), 20, topMargin+1+i*rowHeight, 0);
            g.setFont(numberFont);
            g.setColor(0x5678ff);
            g.drawString(records[topIndex - i].text, 20, topMargin+1+i*rowHeight + nameFont.getHeight() + 1, 0);
            g.setColor(0xffffff);
            g.fillRect(0, topMargin+1+i*rowHeight + numberFont.getHeight() + nameFont.getHeight(), width - sideMargin, 2);
        }

        // Soft keys at bottom
        drawSoftKeys(g, "Tuy chon", "Thoat", "HOP THU");
        g.setColor(0x0000ff);
    }

    public final void paint(Graphics g) {
        if (mode == 0) {
            drawList(g);
        } else {
            drawMenu(g, menuItems,0);
        }
    }

    /**
     * Keys -1/-3 increase selected because higher indexes are drawn higher up. Both directions
     * wrap.
     */
    private void handleListKey(int keyCode) {
        switch (keyCode) {
            case -1: case -3:
                selected = (selected + 1 + count) % count;
                break;
            case -2: case -4:
                selected = (selected - 1 + count) % count;
                break;
            case -7: case -11:
                canvas.backFromInbox();
                break;
            case -6:
                // Left soft key opens the options menu
                mode = 1; menuTop = 0;
                break;
            case -5:
                canvas.openInboxMessage(records[selected]);
                // Status 0 marks an unread message. Opening it marks it read, stores it at the
                // same index and saves the lowered unread count.
                if (records[selected].status == 0) {
                	records[selected].markRead();
                	MessageStore.updateMessage(records[selected], selected);
                    MessageStore.unreadCount--;
                    MessageStore.saveUnreadCount();
                }
                break;
        }
    }

    private void handleMenuKey(int keyCode) {
        switch (keyCode) {
            case -1: case -3:
                menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
                break;
            case -2: case -4:
                menuIndex = (menuIndex + 1 + menuItems.length) % menuItems.length;
                break;
            case -7: case -11:
                mode = 0;
                break;
            case -5: case -6:
                if (menuIndex == 0) {
                    // Doc -> open message view
                                        
                    canvas.openInboxMessage(records[selected]);
                    if (records[selected].status == 0) {
                        records[selected].markRead();
                        MessageStore.updateMessage(records[selected], selected);
                        MessageStore.unreadCount--;
                        MessageStore.saveUnreadCount();
                    }
                    mode = 0;
                } else if (menuIndex == 1) {
                    // Xoa -> xoa
                	if (!canvas.showingDialog) {
            			canvas.showingDialog = true;
            			canvas.dialogType = 5;
            		}
                	else {
                		try {
							deleteRecord();
						} catch (Exception e) {
							System.out.println(e);
						}
                	}
                } else if (menuIndex == 2) {
                    // Xoa het
                	if (!canvas.showingDialog) {
            			canvas.showingDialog = true;
            			canvas.dialogType = 4;
            		}
                	else {
                		MessageStore.clearInbox();
                        MessageStore.unreadCount = 0;
                        MessageStore.saveUnreadCount();
                        canvas.showingDialog = false;
                        canvas.backFromInbox();
                	}
                }
                break;
        }
    }

    public final void keyPress(int keyCode) {
        if (mode == 0) {
        	handleListKey(keyCode);
        } else {
        	handleMenuKey(keyCode);
        }
    }

    /**
     * Removes the selected record by copying the others into a shorter array, then passes the
     * remaining records to MessageStore.deleteMessages. Example: 3 records with selected 2 leave
     * records 0 and 1, and selected is clamped to 1. With a single record, the whole inbox is
     * cleared and the screen is left instead.
     */
    private void deleteRecord() {
    	System.out.println("Index: " + " " + selected);
    	if (count > 1) {
            Message[] newRecords = new Message[count - 1];
            // An unread message lowers the unread count before it is removed.
            if (records[selected].status == 0) {
            	MessageStore.unreadCount--;
            	MessageStore.saveUnreadCount();
            }
            
            for (int i = 0; i < selected; i++) {
                newRecords[i] = records[i];
            }
            
            for (int i = selected; i < count - 1; i++) {
                newRecords[i] = records[i + 1];
            }
            
            records = newRecords;
            count = records.length;
            slotHeight = (height - 40) / count;

            
            if (selected >= count) {
                selected = count - 1;
            }
            
            if (topIndex >= count) {
                topIndex = count - 1;
            }
            
            canvas.showingDialog = false;
            MessageStore.deleteMessages(records);
            mode = 0;
        }
        else {
            MessageStore.clearInbox();
            MessageStore.unreadCount = 0;
            MessageStore.saveUnreadCount();
            canvas.backFromInbox();
        }
    }

    public final void release() {
        // Drops both image references and clears ready.
        ready = false;
        statusImage = null;
        readIcon = null;
    }
}
