/*
 * Shows an about screen with five tabs on the host canvas and handles its keys. Tab 0 word-wraps
 * and draws a scrollable help text with inline colour markers, and the other tabs draw fixed
 * centred lines. keyPress changes the tab and scroll offset, and paint reads them on the next
 * repaint. paint also stores the last drawn line's y, which keyPress uses to decide whether
 * scrolling down is allowed.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing fields such as width, height, topMargin, sideMargin, statusImage and ready, and the
 * soft-key helper, come from BaseCanvas.
 */
public final class AboutScreen extends BaseCanvas {

    private MainCanvas host;
    /**
     * Selected tab, always kept in 0..4 by the modulo arithmetic in keyPress.
     */
    private int tab=0;
    /**
     * Pen position for tab 0, reset at the start of every paint and moved as each word is drawn.
     */
    private int cursorX=0;
    private int cursorY=0;
    private int indent=2;
    private int lineHeight=20;
    /**
     * The y of the last text line from the latest paint of tab 0; until then the key handler sees
     * the initial 320.
     */
    private int contentHeight=320;
    /**
     * Scroll distance in pixels, changed in steps of lineHeight and never below 0; paint moves the
     * text by only half this value.
     */
    private int scrollOffset = 0;

    public AboutScreen(MainCanvas host) {
        super(host.getWidth(), host.getHeight());
        this.host = host;
        // A failed image load is only logged, and the screen is still marked ready.
        try {
            statusImage = Image.createImage("/messstatus.png");
        } catch (Exception e) {
            System.out.println("Can not load the Image!");
        }
        ready=true;
        System.out.println("-=-=-=-=-=-=-=-=-=-="+System.getProperty("microedition.locale"));
    }
        
    /**
     * Each repaint clears the whole canvas, so nothing from the previous frame or tab remains.
     */
    public final void paint(Graphics g) {
        g.setFont(MainCanvas.smallBoldFont);
        g.setClip(0, 0, width, height);
        g.setColor(0xffccff);
        g.fillRect(0, 0, width, height);
        
        // Lighter horizontal bands at fixed y positions over the plain background.
        g.setColor(0xfde0fd);
        g.fillRect(0, 60, width, 20);
        g.fillRect(0, 40, width, 15);
        g.fillRect(0, 30, width, 7);
        g.fillRect(0, 24, width, 3);
        g.fillRect(0, 21, width, 1);
        g.fillRect(0, height - 2 * topMargin, width, 10);
        // The text is measured and drawn with the default font, so wrapping depends on its widths,
        // not on the bold font set above.
        g.setFont(Font.getDefaultFont());

        g.setColor(0xff00);
        if (tab==0) {

            g.setColor(0);
            String s="";
            // Markup: '@' starts a new line, '$' switches to blue, '#' switches to black
            String str="$Love Message v1.1 @#Ung dung cho phep gui tin nhan den 260 ki tu voi nhung hinh anh vui nhon @$Luu y khi su dung: @#- Ca nguoi gui va nguoi nhan deu phai cai dat Love Message @#- Gia cua 1 tin nhan Love Message = gia thong thuong @#- Sau khi su dung 5 tin nhan dau tien, ban muon su dung tiep Love Message thi chuong trinh se yeu cau ban kich hoat @#- Sau khi kich hoat chuong trinh se gui 1 tin nhan den tong dai 9999 va ban se su dung mai mai Love Message ma ko ton them chi phi @#- Ban dung phim * de chen nhung hinh anh vui vao tin nhan @$ Chuc ban vui ve voi Love Message!";
            cursorX=sideMargin+indent+1;
            // Example: with scrollOffset 40 the first line starts 20 pixels higher than
            // unscrolled.
            cursorY=topMargin+-(scrollOffset/2)+2;
            
            // The clip hides lines scrolled above or below the margin area.
            g.setClip(sideMargin, topMargin, width-2*sideMargin, height-2*topMargin);
            for (int i=0;i<str.length();i++) {
                s+=str.charAt(i);
                // Draw word by word: only at a space or at the end of the text
                if (str.charAt(i)!=' ' && i!=str.length()-1) continue;
                    // The width test includes a leading marker character and the trailing space,
                    // so a word may wrap slightly early; a token starting with '@' always forces a
                    // new line.
                    if(cursorX+g.getFont().stringWidth(s)>width-2*sideMargin || s.startsWith("@") ){
                        cursorY+=lineHeight;
                        cursorX=sideMargin+indent+1;
                        if (s.startsWith("@"))
                            s=s.substring(1,s.length());
                    }

                    // '$' is checked before '#', so a token can carry '@' then one colour marker,
                    // as in "@#-".
                    if (s.startsWith("$")) {
                        g.setColor(0xff);
                        s=s.substring(1,s.length());
                    }
                    if (s.startsWith("#")) {
                        g.setColor(0);
                        s=s.substring(1,s.length());
                    }

                // The colour set by a marker stays in effect for the following words until the
                // next marker.
                g.drawString(s,cursorX,cursorY,0);
                cursorX+=g.getFont().stringWidth(s);
                s="";
            }
            // Because cursorY already includes the scroll shift, each downward step lowers this
            // value by half a line, which eventually stops further scrolling.
            contentHeight=cursorY;
        }
        if (tab==1) {
            g.setColor(0xff);
            g.drawString("Nhom phat trien",width/2,topMargin+2,Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString("Acme Studio Application",width/2,topMargin+2+20,Graphics.TOP | Graphics.HCENTER);
            g.setColor(0x222222);
            g.drawString("games.acme.example",width/2,topMargin+2+40,Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xff);
            g.drawString("Phan phoi boi",width/2,topMargin+2+60,Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString("Acme Studio",width/2,topMargin+2+80,Graphics.TOP | Graphics.HCENTER);

        } else if (tab==2) {
            g.setColor(0xff);
            g.drawString("Thiet ke - Lap trinh",width/2,topMargin+2,Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString("Le Quoc Bao",width/2,topMargin+2+20,Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xff);

        } else if (tab==3) {
            g.setColor(0xff);
            g.drawString("Ho tro",width/2,topMargin+2,Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
            g.drawString("Tran Hoai Son",width/2,topMargin+2+20,Graphics.TOP | Graphics.HCENTER);
            g.drawString("Do Gia Huy",width/2,topMargin+2+40,Graphics.TOP | Graphics.HCENTER);
            g.drawString("Vo Tuan Kiet",width/2,topMargin+2+60,Graphics.TOP | Graphics.HCENTER);
            g.drawString("Ha Trung Dung",width/2,topMargin+2+80,Graphics.TOP | Graphics.HCENTER);
        } else if (tab==4) {
            // The two branches differ only in the last line, which is shorter when the screen is
            // 130 pixels wide or less.
            if (width>130) {
                g.setColor(0xff);
                g.drawString("San pham khac",width/2,topMargin+2,Graphics.TOP | Graphics.HCENTER);
                g.setColor(0);
                g.drawString("Game nhap vai thuan Viet:",width/2,topMargin+2+20,Graphics.TOP | Graphics.HCENTER);
                g.drawString("Xu So Dieu Ky",width/2,topMargin+2+40,Graphics.TOP | Graphics.HCENTER);
                g.drawString("Mo phong game online",width/2,topMargin+2+60,Graphics.TOP | Graphics.HCENTER);
                g.drawString("Nhan vat chinh: Thach Sanh",width/2,topMargin+2+80,Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(0xff);
                g.drawString("San pham khac",width/2,topMargin+2,Graphics.TOP | Graphics.HCENTER);
                g.setColor(0);
                g.drawString("Game nhap vai thuan Viet:",width/2,topMargin+2+20,Graphics.TOP | Graphics.HCENTER);
                g.drawString("Xu So Dieu Ky",width/2,topMargin+2+40,Graphics.TOP | Graphics.HCENTER);
                g.drawString("Mo phong game online",width/2,topMargin+2+60,Graphics.TOP | Graphics.HCENTER);
                g.drawString("Nhan vat: Thach Sanh",width/2,topMargin+2+80,Graphics.TOP | Graphics.HCENTER);
            }
        }
        drawSoftKeys(g, "Tiep tuc", "Thoat", "THONG TIN");

    }

    /**
     * Called if a key is pressed.
     */
    public final void keyPress(int keyCode) {
            // Scroll keys are handled only on tab 0; other tabs ignore them.
            if (tab==0) {
                switch (keyCode) {
                    case -11:
                        host.closeInfo();
                        return;

                    case -7:
                        host.closeInfo();
                        return;
                    case -6:
                    case -5:
                    case -4:
                        // Adding 5 before the modulo keeps the result in 0..4; from tab 4,
                        // (4+1+5)%5 gives 0.
                        tab = (tab + 1 + 5) % 5;
                        return;

                    case -3:
                        // From tab 0, (0-1+5)%5 gives 4, so moving backward wraps to the last tab.
                        tab = (tab - 1 + 5) % 5;
                        return;
                    case -2:
                        // The right side equals height - topMargin. Example: with height 200 and
                        // topMargin 20, scrolling continues while the last line's y plus 28 is
                        // above 180.
                        if ((contentHeight+lineHeight+8)>(topMargin+height-2*topMargin))
                            scrollOffset += lineHeight;
                        return;

                    case -1:
                        // The check keeps scrollOffset from going negative, so text cannot move
                        // below its starting position.
                        if ((scrollOffset - lineHeight) >= 0) {
                            scrollOffset -= lineHeight;
                        }
                        return;
                }

            } else {
                switch (keyCode) {
                    case -11:
                        host.closeInfo();
                        return;
                    case -7:
                        host.closeInfo();
                        return;
                    case -6:
                    case -5:
                    case -4:
                        tab = (tab + 1 + 5) % 5;
                        // Leaving any tab but 0 resets the scroll. Leaving tab 0 does not, but it
                        // only matters once tab 0 is shown again.
                        scrollOffset=0;
                        return;

                    case -3:
                        tab = (tab - 1 + 5) % 5;
                        scrollOffset=0;
                        return;
                }

        }
    }

}
