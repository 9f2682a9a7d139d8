/*
 * Shows the contact list held in MessageStore and lets the user browse it, open an options menu,
 * and add, edit or delete entries through a two-field editor. The mode field holds the state:
 * paint and keyPress both dispatch on it, and the list, menu and editor each have a draw method
 * and a key handler that change mode to move between them. The editor fills nameInput by multi-tap
 * on the digit keys using keyTable, and fills numberInput with digits directly. A save writes to
 * MessageStore and calls loadContacts so the list arrays are read again. Deleting a contact takes
 * two confirm presses, and the first one raises a dialog on the canvas.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ContactListScreen extends BaseCanvas {
    private MainCanvas canvas;
    /**
     * Parallel arrays read from MessageStore by loadContacts. The entry at index selected gives
     * the highlighted contact's name and number.
     */
    private String[] names, numbers;
    /**
     * scrollTop is the index of the contact drawn in the first row. slotHeight is the scrollbar
     * step per contact, (height - 40) / count.
     */
    private int count, selected, scrollTop, visibleRows,slotHeight;
    /**
     * The constructor replaces the initial 50 with the two font heights plus 2 pixels.
     */
    private int rowHeight = 50;

    private int mode = 0; // 0: list, 1: options, 2: editor
    private static final String[] menuItems = {"Xem-Sua", "Gui tin nhan", "Them moi", "Xoa"};

    private Font numberFont;
    private Font nameFont;

    private String nameInput = "";
    private String numberInput = "";
    /**
     * 0 means the name field and 1 the number field. Key codes -1 and -2 toggle it in the editor.
     */
    private int activeField = 0;
    /**
     * Incremented on every editor repaint. The cursor is drawn while blinkTick / 5 is even, so it
     * shows for five repaints and hides for five.
     */
    private int blinkTick = 0;
    /**
     * Insertion points counted in characters from the start of each input, ranging from 0 up to
     * the input's length.
     */
    private int numberCursor = 0;
    private int nameCursor = 0;
    private char quoteChar = '"';
    private boolean upperCase = true;
    /**
     * Entry n holds the characters for digit key n, indexed by keyCode - 48.
     */
    private String[] keyTable = {" 0", ".,?!" + quoteChar + "1-()@/:*+<=>;_$%&", 
    							"abc2", "def3", "ghi4", "jkl5", 
    	                        "mno6", "pqrs7", "tuv8", "wxyz9"
    };
    private int pressTimer = 0;
    private int pressTimeout = 20;
    /**
     * True while the character just before nameCursor can still be replaced by another press of
     * lastKey.
     */
    private boolean multiTapActive = false;
    private char currentChar = ' ';
    /**
     * Position of the pending character in the keyTable entry. It wraps to 0 past the end of the
     * entry.
     */
    private int tapIndex = 0;
    private int lastKey = 0;
    private int editMode = 1; // 0 for edit existing contact, 1 for add new contact
    /**
     * Editor popup size, set in the constructor from the screen size.
     */
    public int boxWidth;
    public int boxHeight;
    public int fieldHeight;
    /**
     * When true, the list acts as a number picker: the confirm key hands the selected number to
     * canvas.applyContactNumber, and the cancel key hands it null.
     */
    public boolean softKeysVisible = false;

    public ContactListScreen(MainCanvas canvas) {
        super(canvas.getWidth(), canvas.getHeight());
        this.canvas = canvas;
        this.numberFont = MainCanvas.smallBoldFont;
        this.nameFont = MainCanvas.boldFont;
        this.selected = 0;
        this.scrollTop = 0;
        this.rowHeight =numberFont.getHeight() + nameFont.getHeight() + 2;
        // Example: height 220 and rowHeight 30 give 180 / 30 + 1 = 7 rows. The extra row lets a
        // partly visible row be drawn, cut off by the clip.
        this.visibleRows = (this.height - 40) / rowHeight + 1;


        loadContacts();

        // A missing image is only printed, so the screen still becomes ready.
        try {
            statusImage = Image.createImage("/messstatus.png");
        } catch (Exception e) {
            System.out.println(e);
        }
        
        // The popup takes 150/176 of the width, for example 150 pixels on a 176-wide screen and
        // 204 on a 240-wide one.
        boxWidth = width * 150 / 176;
        // Each field row is height * 20 / 220, for example 20 on a 220-high screen. A 160-high
        // screen gives 14, which is raised to the floor of 16.
        this.fieldHeight = this.height * 20 / 220;
        if (fieldHeight < 16) {
            fieldHeight = 16;
        }
        // Four rows (name label, name field, number label, number field) plus 5 pixels. With
        // 20-pixel rows this gives 85.
        this.boxHeight = fieldHeight * 4 + 5;

        ready = true;
    }

    /**
     * Reads the contact arrays again after any add, edit or removal. slotHeight is only recomputed
     * for a non-empty list, which avoids dividing by zero; drawList only uses it when count is
     * above 0.
     */
    private void loadContacts() {
        names = MessageStore.names;
        numbers = MessageStore.numbers;
        count = names.length;
        if (count > 0) {
            slotHeight = (this.height - 40) / count;
            rowHeight = numberFont.getHeight() + nameFont.getHeight() + 2;
        }
    }

    private void drawList(Graphics g) {
        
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
        
        // An empty list skips the scrollbar and the rows, because their sizes divide by count.
        if (count > 0) {
            // Vẽ scrollbar track
            g.setColor(0xF28BBE);
            g.fillRect(width-3 - sideMargin, topMargin, 3, height - topMargin * 2);
            
            // Vẽ thanh kéo
            g.setColor(0x04F3FC);
            // The thumb moves slotHeight per index and is one count-th of the track long. For
            // example, with height 220 and 6 contacts slotHeight is 30, so selected 3 puts the
            // thumb 90 pixels below topMargin.
            g.fillRect(width-3 - sideMargin, topMargin + selected * (slotHeight), 3, (height-topMargin * 2)/count);
            // Scroll down until the bottom of the selected row fits above height - topMargin.
            // Example: topMargin 20, height 220, rowHeight 30, selected 6 and scrollTop 0 give 230
            // > 200, so scrollTop becomes 1 and the bottom lands at 200.
            while ((topMargin + (selected - scrollTop) * rowHeight + rowHeight > height -topMargin)) {
            	scrollTop++;
            }
            
            // Then scroll up if the selection is above the first visible row, as happens after
            // wrapping from the last contact to the first.
            while(selected < scrollTop) {
            	scrollTop--;
            }

            for (int i = 0; i < visibleRows; i++) {
            	// The last visible rows can lie past the end of the list, and those rows are
            	// skipped.
            	if (scrollTop + i >= count) {
            		continue;
            	}
            	if (selected == (scrollTop + i)) {
            		// The highlight is clipped to the list area left of the scrollbar.
            		g.setClip(0, topMargin, width-sideMargin-3, height-topMargin*2);
	        		g.setColor(0xdd00);
	        		g.fillRect(0, topMargin+1+i*rowHeight, width-sideMargin, rowHeight-1);
	        	}
            	g.setClip(0, topMargin, width-3-sideMargin, height-topMargin*2);
                g.setFont(nameFont);
                g.setColor(0x00);
                g.drawString(names[scrollTop + i], 20, topMargin+1+i*rowHeight, 0);
                g.setFont(numberFont);
                g.setColor(0x5678ff);
                g.drawString(numbers[scrollTop + i], 20, topMargin+1+i*rowHeight + nameFont.getHeight() + 1, 0);
                g.setColor(0xffffff);
                // A 2-pixel white line separates each row from the next.
                g.fillRect(0, topMargin+1+i*rowHeight + numberFont.getHeight() + nameFont.getHeight(), width-3-sideMargin, 2);
            }
            
            drawSoftKeys(g, "Tuy chon", "Thoat", "DANH BA");
        } else {
            g.setColor(0x00);
            g.drawString("Danh ba trong!", width/2, height/2-10, Graphics.TOP | Graphics.HCENTER);

            drawSoftKeys(g, menuItems[2], "Thoat", "DANH BA");
        }

        // In picker mode a second set of labels is drawn after the ones above.
        if (softKeysVisible) {
            if (names.length > 0) {
                drawSoftKeys(g, "Chon", "Thoat", "DANH BA");
            } else {
            	drawSoftKeys(g, " ", "Thoat", "DANH BA");
            }
        }
        g.setColor(0x0000ff);
        
        // Vẽ tiêu đề
        g.setFont(nameFont);
        g.drawString("", width/2, 2, Graphics.TOP | Graphics.HCENTER);
    }

    public final void paint(Graphics g) {
        if (mode == 0) {
            drawList(g);
        } 
        else if (mode == 1) {
            drawMenu(g, menuItems, 1);
        } 
        else if (mode == 2) {
        	drawEditor(g);
        }
    }

    /**
     * Keys -1/-3 and -2/-4 step the selection back and forward, wrapping at both ends. For
     * example, with 5 contacts, stepping back from 0 gives (0 - 1 + 5) % 5 = 4.
     */
    private void handleListKey(int keyCode) {
	    switch (keyCode) {
	        case -1: case -3:
	            if (count > 0) {
	                selected = (selected - 1 + count) % count;
	            }
	            break;
	        case -2: case -4:
	            if (count > 0) {
	                selected = (selected + 1 + count) % count;
	            }
	            break;
	        case -7: case -11:
	            if (softKeysVisible) {
	                canvas.applyContactNumber(null);
	            }
	            else {
	                canvas.backFromContacts();
	            }
	            break;
	        // The confirm keys pick a number in picker mode, open the options menu when there are
	        // contacts, or start a new contact when the list is empty.
	        case -5: case -6:
	            if (softKeysVisible) {
	                if (names.length > 0) {
	                    canvas.applyContactNumber(numbers[selected]);
	                }
	            }
	            else if (names.length > 0) {
	                mode = 1; menuIndex = 0; menuTop = 0;
	            }
	            else {
	            	// Resets every editor field so that no text or pending multi-tap from an
	            	// earlier edit carries over.
	            	editMode = 1;
	            	mode = 2;
	            	nameCursor = 0;
	            	multiTapActive = false;
	            	numberCursor = 0;
	            	blinkTick = 0;
	            	activeField = 0;
	            	nameInput = "";
	            	numberInput = "";

	            }
	            break;
	        default:
	            break;
    	}
    }

    /**
     * Moves through the options menu with wrap-around. The cancel keys return to the list, and the
     * confirm keys act on menuIndex.
     */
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
                    // Xem/Sua
                	editMode = 0;
                	mode = 2;
                	nameCursor = 0;
                	multiTapActive = false;
	            	numberCursor = 0;
	            	blinkTick = 0;
	            	activeField = 0;
	            	nameInput = names[selected];
	            	numberInput = numbers[selected];
                } else if (menuIndex == 1) {
                    // Gui tin nhan
                	canvas.composeTo(numbers[selected]); 
                } else if (menuIndex == 2) {
                    // Them moi
                	editMode = 1;
                	mode = 2;
                	nameCursor = 0;
                	multiTapActive = false;
	            	numberCursor = 0;
	            	blinkTick = 0;
	            	activeField = 0;
	            	nameInput = "";
	            	numberInput = "";
                } else if (menuIndex == 3) {
                    // Xoa
                	if (!canvas.showingDialog) {
            			canvas.showingDialog = true;
            			canvas.dialogType = 6;
            		}
                	else {
						try {
							MessageStore.removeContact(selected);
							// The arrays are reloaded before selected is checked, so it is
							// compared against the shorter list. Deleting the last entry moves the
							// selection up by one, and an emptied list leaves it at 0.
							loadContacts();
							mode = 0;
							if (selected >= names.length) {
								selected--;
								if (selected < 0) {
									selected = 0;
								}
							}
							
						} catch (Exception e) {
							System.out.println(e);
						}
                	}
                }
                break;
        }
    }
    
    /**
     * Draws the editor popup and also advances the multi-tap and blink counters, so each repaint
     * works as a timer tick.
     */
    private void drawEditor(Graphics g) {
        // pressTimer counts repaints since the last tap. Once it reaches pressTimeout (20) the
        // pending character is committed, so the next press of the same key inserts a new
        // character. The timeout therefore depends on the repaint rate.
        if (multiTapActive) {
        	if (pressTimer < pressTimeout) {
        		pressTimer++;
        		if (pressTimer == pressTimeout) {
        			multiTapActive = false;
        			pressTimer = 0;
        			tapIndex = 0;
        		}
        	}
        }
        blinkTick++;
        
        
        g.setClip(0, 0, width, height);
        
        g.setFont(numberFont);

        g.setColor(0xffffff);
        // A white box 2 pixels larger on each side goes under the popup box drawn next.
        drawBox((width - boxWidth)/2 - 2, (height - boxHeight)/2 - 2, boxWidth + 4, boxHeight + 4, g);

        // Draw popup box
        g.setColor(0xff31be);
        drawBox((width - boxWidth)/2, (height - boxHeight)/2, boxWidth, boxHeight, g);
        
        // Draw inner white rectangles
        g.setColor(255, 255, 255); // White
        // The white field rows sit at rows 1 and 3 of the popup, and rows 0 and 2 hold the labels.
        g.fillRect((width - boxWidth)/2 + 4, (height - boxHeight)/2 + fieldHeight, boxWidth - 8, fieldHeight);
        g.setColor(200, 200, 200); // Border color
        g.drawRect((width - boxWidth)/2 + 4, (height - boxHeight)/2 + fieldHeight, boxWidth - 8, fieldHeight);
        
        g.setColor(255, 255, 255); // White
        g.fillRect((width - boxWidth)/2 + 4, (height - boxHeight)/2 + fieldHeight * 3, boxWidth - 8, fieldHeight);
        g.setColor(200, 200, 200); // Border color
        g.drawRect((width - boxWidth)/2 + 4, (height - boxHeight)/2 + fieldHeight * 3, boxWidth - 8, fieldHeight);
        g.setFont(numberFont);
        // Draw text
        g.setColor(0xffffff); // White text
        g.drawString("Ten", width / 2, (height - boxHeight)/2 + (fieldHeight - numberFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("So dien thoai", width / 2, (height - boxHeight)/2 + fieldHeight * 2 + (fieldHeight - numberFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        
        g.setFont(nameFont);
        
        // Vẽ nội dung input
        g.setColor(0); // Màu chữ đen
        g.drawString(nameInput, (width - boxWidth)/2 + 6, (height - boxHeight)/2 + fieldHeight + (fieldHeight - numberFont.getHeight()) / 2, Graphics.TOP |Graphics.LEFT);
        g.drawString(numberInput, (width - boxWidth)/2 + 6, (height - boxHeight)/2 + fieldHeight*3 + (fieldHeight - numberFont.getHeight()) / 2, Graphics.TOP |Graphics.LEFT);
        
        // Vẽ con trỏ (cursor)
        if ((blinkTick/5)%2 == 0) {
            g.setColor(255, 0, 0); // Màu đỏ
            if (activeField == 0) {
            	// The caret's x position is the pixel width of the text before the cursor,
            	// measured with nameFont, the font both inputs are drawn in.
            	g.fillRect((width - boxWidth)/2 + 6 + nameFont.substringWidth(nameInput, 0, nameCursor), (height - boxHeight)/2 + fieldHeight + 1, 2, fieldHeight - 2);
            }
            else {
            	g.fillRect((width - boxWidth)/2 + 6 + nameFont.substringWidth(numberInput, 0, numberCursor), (height - boxHeight)/2 + fieldHeight*3 + 1, 2, fieldHeight - 2);
            }
        }
        
        // The right soft key label matches what -7 does in handleEditKey: it exits on an empty
        // active field and deletes a character otherwise.
        if (editMode == 0) {
        	if (activeField == 0 && nameInput.length() == 0 || 
        		activeField == 1 && numberInput.length() == 0) {
        		drawSoftKeys(g, "Luu lai", "Thoat", "DANH BA");
            } else {
            	drawSoftKeys(g, "Luu lai", "Xoa", "DANH BA");
            }
        }
        
        if (editMode == 1) {
        	if (activeField == 0 && nameInput.length() == 0 || 
            		activeField == 1 && numberInput.length() == 0) {
            		drawSoftKeys(g, "Them vao", "Thoat", "DANH BA");
                } else {
                	drawSoftKeys(g, "Them vao", "Xoa", "DANH BA");
                }
        }
        
        g.setColor(0xffffff);
        // Shows the letter case the next name key press will use. The '*' key toggles it.
        g.drawString(upperCase ? "ABC" : "abc", width/2, height - topMargin + (topMargin - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
    }
    

    /**
     * Sends each key to the handler for the current mode. Any other mode value ignores the key.
     */
    public final void keyPress(int keyCode) {
        if (mode == 0) {
        	handleListKey(keyCode);
        } 
        else if (mode == 1) {
        	handleMenuKey(keyCode);
        } 
        else if (mode == 2) {
        	handleEditKey(keyCode);
        }
    }
    
	/**
	 * Accepts a number by prefix and length only: '+849' with 12 characters (such as
	 * '+84912345678'), '09' with 10 (such as '0912345678'), or any string starting with '555'. An
	 * empty string fails every test.
	 */
	private static boolean isValidPhone(String phone) {
		// Trường hợp 1: +849 + 8 số tiếp theo (tổng cộng 12 ký tự)
		if(phone.startsWith("+849") && phone.length() == 12) {
			return true;
		}
		// Trường hợp 2: 09 + 8 số tiếp theo (tổng cộng 10 ký tự)
		else if(phone.startsWith("09") && phone.length() == 10) {
			return true;
		}
		// Trường hợp 3: 555 + số nội bộ
		else if(phone.startsWith("555")) {
			return true;
		}
		
		return false;
	}
    
    /**
     * Keys handled in the first switch act on both fields and return. All other keys go to the
     * editing code for the active field.
     */
    private void handleEditKey(int keyCode) {

	    switch(keyCode) {
		    // Because -1 and -2 return here, only -3 and -4 reach the arrow handling of either
		    // field.
		    case -1: case -2:
		    	activeField = (activeField + 1) % 2;
		    	return;
		    case -5: case -6:
		    	// A save needs a non-empty name and a valid number. Otherwise dialog type 3 is
		    	// raised and the editor stays open.
		    	if (!isValidPhone(numberInput) || nameInput.length() == 0) {
		    		canvas.dialogType = 3;
					canvas.showingDialog = true;
		    	}
		    	else {
		    		if (editMode == 0) {
		    			MessageStore.updateContact(nameInput, numberInput, selected);
		    		}
		    		else if (editMode == 1) {
		    			MessageStore.addContact(nameInput, numberInput);
		    		}
		    		loadContacts();
		    		mode = 0;
		    	}
		    	return;
		    case -11:
		    	mode = 0;
		    	return;
		    case -7:
		    	// On an empty active field this key leaves the editor without saving. Otherwise it
		    	// deletes the character before the cursor.
		    	if (activeField == 0 && nameInput.length() == 0) {
		    		mode = 0;
		    	}
		    	else if (activeField == 1 && numberInput.length() == 0) {
		    		mode = 0;
		    	}
		    	else {
		    		if (activeField == 1) {
		    			if (numberCursor > 0) {
		    				numberInput = numberInput.substring(0, numberCursor - 1) + numberInput.substring(numberCursor, numberInput.length());
		    				numberCursor--;
		    			}
		    		}
		    		else {
		    			// The pending multi-tap character is committed first, so the next key
		    			// press starts a new character.
		    			multiTapActive = false;
			    		lastKey = 0;
			    		pressTimer = 0;
		    			if (nameCursor > 0 && nameInput.length() > 0) {
		    				nameInput = nameInput.substring(0, nameCursor - 1) + nameInput.substring(nameCursor, nameInput.length());
		    				nameCursor--;
		    			}
		    		}
		    	}
		    	return;
	    }

	    if (activeField == 1) {
		    // Xử lý input số điện thoại
		    switch(keyCode) {
		    // Cursor moves wrap around: moving back from 0 goes to the end, and moving forward
		    // past the end goes to 0.
		    case -3:
		    	numberCursor--;
	    		if (numberCursor < 0) {
	    			numberCursor = numberInput.length();
	    		}
	    		break;
	    	case -4:
	    		numberCursor++;
	    		if (numberCursor > numberInput.length()){
	    			numberCursor = 0;
	    		}
	    		break;
		        case -8: // Backspace
		        	if (numberCursor > 0) {
		        		numberInput = numberInput.substring(0, numberCursor - 1) + numberInput.substring(numberCursor, numberInput.length());
		        		numberCursor--;
		        	}
		            break;
		
		        //Notice that numberCursor start from 0 ...
		        default: // Các số khác
		            // Digits are inserted at the cursor while the number is shorter than 12. For
		            // example, '09' with the cursor at 2 and key code 53 becomes '095' with the
		            // cursor at 3.
		            if (keyCode > 47 && keyCode < 58 && numberInput.length() < 12) {
		            	numberInput = numberInput.substring(0, numberCursor) + String.valueOf(keyCode - 48) + numberInput.substring(numberCursor, numberInput.length());
		            	numberCursor++;
		            }
		            else if ((keyCode == '#' || keyCode == '*') && numberInput.length() < 12) {
		            	numberInput = numberInput.substring(0, numberCursor) + "+" + numberInput.substring(numberCursor, numberInput.length());
		            	numberCursor++;
		            }
		    }
	    }
	    else {
	    	// '#' is treated as key 0, so it cycles through keyTable entry 0.
	    	if (keyCode > 47 && keyCode < 58 || keyCode == '#') {
		    	if (keyCode == '#') {
		    		keyCode = '0';
		    	}
		    	// With no character pending, a press inserts the first character of the key's
		    	// entry at the cursor and restarts the timeout.
		    	if (!multiTapActive) {
		    		tapIndex = 0;
		    		currentChar = keyTable[keyCode - 48].charAt(0);
		    		// toUpperCase leaves digits and punctuation unchanged.
		    		if (upperCase) {
			    		currentChar = String.valueOf(currentChar).toUpperCase().charAt(0);
			    	}
			    	nameInput = nameInput.substring(0, nameCursor) + currentChar + nameInput.substring(nameCursor, nameInput.length());
		    		multiTapActive = true;
		    		pressTimer = 0;
		    		lastKey = keyCode;
		    		nameCursor++;
		    	}
		    	else { // Nhấn giữ liên tục trên 1 phím
		    		// Another press of the same key replaces the character before the cursor with
		    		// the next one in the entry. Example in upper case: key 50 gives 'A', then
		    		// 'B', 'C' and '2', and a fifth press wraps back to 'A'.
		    		if (lastKey == keyCode) { //Nếu trùng phím
		    			tapIndex++;
		    			if (tapIndex == keyTable[keyCode - 48].length()) {
				    		tapIndex = 0;
				    	}
		    			currentChar = keyTable[keyCode - 48].charAt(tapIndex);
			    		if (upperCase) {
				    		currentChar = String.valueOf(currentChar).toUpperCase().charAt(0);
				    	}
			    		nameInput = nameInput.substring(0, nameCursor - 1) + currentChar + nameInput.substring(nameCursor, nameInput.length());
			    		pressTimer = 0;
			    		
		    		}
		    		else { //Nhấn liên tục nhưng khác phím trước đó
		    			
		    			// A different key commits the pending character by inserting a new
		    			// character after it instead of replacing it.
		    			multiTapActive = true;
		    			currentChar = keyTable[keyCode - 48].charAt(0);
		    			if (upperCase) {
				    		currentChar = String.valueOf(currentChar).toUpperCase().charAt(0);
				    	}
		    			nameInput = nameInput.substring(0, nameCursor) + currentChar + nameInput.substring(nameCursor, nameInput.length());
		    			pressTimer = 0;
		    			tapIndex = 0;
		    			lastKey = keyCode;
		    			nameCursor++;
		    		}
		    	}
		    }
			
			else if (keyCode < 0 && keyCode > -5) { //Nhấn arrows
				// Only -3 and -4 reach this point. If a character is pending, the first arrow
				// press only commits it, and the cursor moves on the next press.
				if (multiTapActive) {
					multiTapActive = false;
		    		lastKey = 0;
		    		pressTimer = 0;
				}
				else {
					multiTapActive = false;
		    		lastKey = 0;
		    		pressTimer = 0;
		    		switch(keyCode) {
			    	case -3:
			    		nameCursor--;
			    		if (nameCursor < 0) {
			    			nameCursor = nameInput.length();
			    		}
			    		break;
			    	case -4:
			    		nameCursor++;
			    		if (nameCursor > nameInput.length()){
			    			nameCursor = 0;
			    		}
			    		break;
		    		}
				}
			}
			else if (keyCode == '*') {
				// Switches the case used for letters typed later. Text already entered keeps its
				// case.
				upperCase = !upperCase;
				System.out.println("Kekekeke");
			}
			else if (keyCode == -8) {
				// Deletes the character before the cursor, committing any pending character first.
				multiTapActive = false;
	    		lastKey = 0;
	    		pressTimer = 0;
				if (nameCursor > 0 && nameInput.length() > 0) {
					nameInput = nameInput.substring(0, nameCursor - 1) + nameInput.substring(nameCursor, nameInput.length());
    				nameCursor--;
				}
			}
			// Caps the name at 12 characters. An insertion that made it 13 is undone by removing
			// the character before the cursor, which is the one just inserted, because every
			// insertion advances nameCursor past it.
			if (nameInput.length() > 12) {
				multiTapActive = false;
	    		lastKey = 0;
	    		pressTimer = 0;
				if (nameCursor > 0 && nameInput.length() > 0) {
	    			nameInput = nameInput.substring(0, nameCursor - 1) + nameInput.substring(nameCursor, nameInput.length());
    				nameCursor--;
    			}
			}
	    }
    }
    	
    
    public final void release() {
        // Drops the image reference and clears ready.
        ready = false;
        statusImage = null;
        // No need to clean up Font objects
    }
}
