/*
 * Word-wraps a text into lines that fit between the given margins and shows one screen of them at
 * a time over an optional image, scrolling line by line. The constructor derives the line width
 * and lines per page from the screen size, margins and font, then paginate fills lines and
 * lineCount. setText repaginates and returns to the top. paint draws from firstLine, and
 * keyPressed moves firstLine or, for any other key, resets it and goes back to the menu.
 */
package app.game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.assets.Images;
import volleyball.VolleyballMIDlet;

public class TextPager extends FullCanvas {
    /**
     * Capacity of lines; a text must wrap to at most this many lines.
     */
    private static final int MAX_LINES = 100;
    private static final int BACKGROUND_COLOR = 0x3c98f8;
    private static final int TEXT_COLOR = 0xf8d858;
    private VolleyballMIDlet midlet;
    private Image image;
    private int margin;
    private int textTop;
    private int width;
    private int height;
    private String text;
    private int linesPerPage;
    private int lineHeight;
    private int textLength;
    private int lineWidth;
    public int lineCount;
    private int firstLine;
    public String[] lines;
    private Font font;

    /**
     * instantiates and initializes an object of type TextPager
     * @param midlet    the parent MIDlet
     * @param image     an image to display
     * @param leftM     width of the left margin
     * @param topM      height of the top margin
     * @param rightM    width of the right margin
     * @param bottomM   height of the bottom margin
     * @param text      the text to display
     */
    public TextPager(VolleyballMIDlet midlet, Image image, int leftM, int topM, int rightM, int bottomM, String text) {
        this.midlet = midlet;
        this.image = image;
        this.margin = leftM;
        this.textTop = topM;
        // width and height hold the right and bottom edges of the text area, not its size.
        this.width = getWidth() - rightM;
        this.height = getHeight() - bottomM;
        this.text = text;

        this.textLength = this.text.length();
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.lineHeight = this.font.getHeight() + 3;
        this.lineWidth = this.width - this.margin;
        // E.g. a 15-pixel font gives lineHeight 18, and a bottom edge of 200 with textTop 20 fits
        // (200 - 20) / 18 = 10 lines.
        this.linesPerPage = (this.height - this.textTop) / this.lineHeight;
        this.lines = new String[MAX_LINES];
        this.firstLine = 0;
        // Empty text leaves lineCount at 0, so paint draws no lines.
        if (this.text.length() == 0) {
            return;
        }
        this.paginate();
    }

    public void setText(String text) {
        this.text = text;
        this.textLength = this.text.length();
        this.firstLine = 0;
        this.paginate();
    }

    private void paginate() {
        String buf = "";
        int posn = 0;
        int wordBreak = 0;
        int eol;
        boolean nlFound;
        boolean eot = false;
        String newl;
        this.lineCount = 0;
        while (posn < textLength && !eot) {
            buf = "";
            // Characters are added until the line reaches lineWidth, so buf normally ends one
            // character over the width, or else at the end of the text.
            while (this.font.stringWidth(buf) < this.lineWidth) {
                buf += this.text.charAt(posn);
                posn++;
                if (posn >= textLength) {
                    eot = true;
                    break;
                }
            }
            // posn now points at the last character in buf, so the steps below can move it back to
            // where the next line starts.
            posn--;

            //look for a new line
            eol = buf.length() - 1;
            nlFound = false;

            for (int i = 0; i <= eol; i++) {
                if (buf.charAt(i) == '\n') {
                    // A newline cuts the line there; posn moves to the newline, and eot is cleared
                    // because text may follow it.
                    posn -= eol - i;
                    eol = i;
                    nlFound = true;
                    eot = false;
                    break;
                }
            }

            //break at the last word break
            wordBreak = 0;
            // Backs up to the last space. E.g. if buf overflows at "the quick b", the line becomes
            // "the quick " and the next line starts at 'b'. The final chunk and newline cuts skip
            // this search.
            while (buf.charAt(eol) != ' ' && !nlFound && !eot) {
                eol--;
                posn--;
                wordBreak++;
                if (eol < 0) {
                    break;
                }
            }

            //if there was no wordbreak then it is ok to chopoff last character
            if (eol < 0) {
                // With no space found, eol and posn are restored, the line drops the overflowing
                // last character, and the next line starts with it.
                eol += wordBreak;
                posn += wordBreak;
            } else {
                // Steps past the space or newline, which stays as the last character of this line.
                posn += 1;
                eol = eol + 1;
            }

            newl = buf.substring(0, eol);
            this.lines[this.lineCount] = newl;
            this.lineCount++;
        }
    }

    protected void paint(Graphics g) {
        // draw the background
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(TEXT_COLOR);
        g.setFont(this.font);

        if (image != null) {
            g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        // draw the visible lines
        int pagelines = Math.min(linesPerPage, lineCount);
        // At most linesPerPage lines are drawn, starting at firstLine, each centred on the screen
        // rather than between the margins.
        for (int i = firstLine; i < firstLine + pagelines; i++) {
            g.drawString(lines[i], getWidth() / 2, textTop + (i - firstLine) * lineHeight,
                    Graphics.TOP | Graphics.HCENTER);
        }

        g.drawImage(Images.introImage, 3, 208, Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(Images.introImage2, 3, 0, 0);
    }

    protected void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case Canvas.UP:
                if (firstLine > 0) {
                    firstLine--;
                    repaint();
                }
                break;
            case Canvas.DOWN:
                // Scrolling down stops once the last line sits on the page's last row; a text that
                // fits on one page doesn't scroll.
                if (firstLine < lineCount - this.linesPerPage) {
                    firstLine++;
                    repaint();
                }
                break;
            default:
                // Any other key resets the scroll so the next visit starts at the top.
                firstLine = 0;
                midlet.showMenu();
                break;
        }
    }
}
