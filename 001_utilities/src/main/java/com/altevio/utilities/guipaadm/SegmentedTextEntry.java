/*
 * A composite that takes a key typed across a fixed number of Text segments, each charsPerSegment
 * long and separated by hyphen labels. The verify listener strips separators, upper-cases input
 * and rejects characters outside the alphabet. An edit that would overflow its segment is
 * cancelled and rebuilt by insertVirtual, which rewrites the whole key through setText. The modify
 * listener moves focus forward when a segment fills and back when one empties, and fires a
 * validation event on every change. The key listener carries Backspace and the arrow keys across
 * segment edges, and caret moves made after programmatic changes are queued through FocusGrabber.
 */
package com.altevio.utilities.guipaadm;

import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.utilities.util.MessageCatalog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SegmentedTextEntry extends Composite
                                implements ModifyListener, VerifyListener, KeyListener {

   
   /**
    * Guarded by synchronizing on the list itself; add ignores a listener that is already
    * registered.
    */
   private List<TextChangeListener> listeners = new ArrayList<>();

   private int		numSegments;

   private int		charsPerSegment;

   private String	alphabet;

   private Text[]	txtCtrls;

   /**
    * True only inside clear(), so modifyText skips focus moves and validation events for each
    * segment being emptied.
    */
   private boolean	onClear;

   public SegmentedTextEntry(Composite parent, int numSegs, int charsPerSeg, String alphabet) {
      this(parent, numSegs, charsPerSeg, alphabet, null);
   }
   
   public SegmentedTextEntry(Composite parent, int numSegs, int charsPerSeg, String alphabet, String prompt) {
      super(parent, SWT.NONE);
      
      this.numSegments = numSegs;
      this.charsPerSegment = charsPerSeg;
      this.alphabet = alphabet;

      GridLayout gl = new GridLayout();
      // One column per segment plus one hyphen label between each pair, with two more for a prompt
      // and its hyphen: 4 segments give 7 columns, or 9 with a prompt.
      gl.numColumns = (numSegs * 2) - 1 + (prompt != null ? 2 : 0);
      gl.marginHeight = 0;
      gl.marginWidth = 0;
      GridData gd = new GridData();
      gd.grabExcessHorizontalSpace = true;
      gd.horizontalAlignment = SWT.CENTER;
      this.setLayoutData(gd);
      this.setLayout(gl);
      
      if (prompt != null) {
         // Read-only prompt followed by a separator
         new Text(this, SWT.READ_ONLY).setText(prompt);
         new Label(this, SWT.WRAP).setText("-");
      }

      // The width is measured once, on the first segment, as charsPerSeg times the width of "Z"
      // plus the trim computeSize adds; every segment then gets that width hint.
      int segWidth = -1;
      txtCtrls = new Text[numSegs];
      for (int i = 0; i < numSegs; i++) {
         Text tc = new Text(this, SWT.BORDER | SWT.SINGLE);
         txtCtrls[i] = tc;
         if (segWidth == -1) {
            GC gc = new GC(tc);
            segWidth = tc.computeSize(charsPerSeg * gc.stringExtent("Z").x, SWT.DEFAULT).x;
            gc.dispose();
         }
         gd = new GridData();
         gd.widthHint = segWidth;
         tc.setLayoutData(gd);
         if (i < numSegs - 1) {
            new Label(this, SWT.WRAP).setText("-");
         }
         tc.addModifyListener(this);
         tc.addVerifyListener(this);
         tc.addKeyListener(this);
      }
   }
   
   public void clear() {
      onClear = true;
      for (int i = 0; i < txtCtrls.length; i++) {
         txtCtrls[i].setText("");
      }
      onClear = false;
   }
   
   public void setText(String text) {
      String noHyphensStr = removeSeparators(text);
      // Segments needed is the text length divided by charsPerSegment, rounded up and capped at
      // numSegments: 13 characters at 5 per segment give 2 remainder 3, so 3 segments. Characters
      // beyond numSegments * charsPerSegment are dropped.
      int numSegsUsed = noHyphensStr.length() / charsPerSegment;
      if (noHyphensStr.length() % charsPerSegment > 0) {
         numSegsUsed++;
      }
      numSegsUsed = Math.min(numSegsUsed, numSegments);

      for (int i = 0; i < numSegsUsed; i++) {
         int j = i * charsPerSegment;
         String subStr = noHyphensStr.substring(j, Math.min(j + charsPerSegment, noHyphensStr.length()));
         txtCtrls[i].setText(subStr);
      }
      // Segments past the new text are emptied, so none keeps characters of an earlier key.
      for (int i = numSegsUsed; i < numSegments; i++) {
         txtCtrls[i].setText("");
      }

      // Expects text with at least one non-separator character, so numSegsUsed is at least 1. The
      // caret goes to the end of the last filled segment, queued with asyncExec so it is applied
      // after the current event has been handled.
      Text tc = txtCtrls[numSegsUsed - 1];
      int caretPos = Math.min(tc.getCharCount(), charsPerSegment);
      FocusGrabber fg = new FocusGrabber(tc, caretPos);
      tc.getDisplay().asyncExec(fg);
   }

   public String getText() {
      // The key is the segments joined with no separators.
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < txtCtrls.length; i++) {
         sb.append(txtCtrls[i].getText());
      }
      return sb.toString();
   }

   /**
    * Focus goes to the first segment that is not full, with the caret at its end; if all are full,
    * to the end of the last one.
    */
   public void grabFocus() {
      for (int i = 0; i < txtCtrls.length; i++) {
         int n = txtCtrls[i].getCharCount();
         if (n < charsPerSegment) {
            txtCtrls[i].setFocus();
            txtCtrls[i].setSelection(n, n);
            return;
         }
      }
      txtCtrls[txtCtrls.length - 1].setFocus();
      txtCtrls[txtCtrls.length - 1].setSelection(charsPerSegment, charsPerSegment);
   }

   public void addTextChangedListener(TextChangeListener cl) {
      synchronized (listeners) {
         if (!listeners.contains(cl)) {
            listeners.add(cl);
         }
      }
   }

   public void removeTextChangedListener(TextChangeListener cl) {
      synchronized (listeners) {
         listeners.remove(cl);
      }
   }

   @Override
   public void keyReleased(KeyEvent e) {}

   @Override
   public void modifyText(ModifyEvent e) {
      // Modifications made by clear() are skipped.
      if (onClear) {
         return;
      }
      Text tc = (Text) e.widget;
      int txtFieldNum = findTextField(tc);
      // A full segment with the caret at its end, such as after typing its fifth character at 5
      // per segment, passes focus to the start of the next segment.
      if (tc.getCharCount() == charsPerSegment && tc.getCaretPosition() >= charsPerSegment) {
         if (txtFieldNum < txtCtrls.length - 1) {
            Text nextTc = txtCtrls[txtFieldNum + 1];
            txtCtrls[txtFieldNum].clearSelection();
            nextTc.setSelection(0, 0);
            nextTc.setFocus();
         }
      }
      else if (tc.getCharCount() == 0 && txtFieldNum > 0) {
         // An emptied segment other than the first sends the caret to the end of the previous one.
         Text prevTc = txtCtrls[txtFieldNum - 1];
         prevTc.setFocus();
         prevTc.setSelection(charsPerSegment, charsPerSegment);
      }
      // Valid only when the changed segment and all the others are full; otherwise the incomplete
      // message is sent.
      if (tc.getCharCount() == charsPerSegment && allSegmentsComplete()) {
          fireValidationEvent(new ValidationEvent(this, true, ""));
      }
      else {
          fireValidationEvent(new ValidationEvent(this, false, MessageCatalog.getMsg("SegmentedTextEntry.IncompleteMsg")));
      }
   }

   @Override
   public void verifyText(VerifyEvent e) {
      // Deletions arrive with empty text, which passes the alphabet check because there is nothing
      // to test.
      e.doit = true;

      Text tc = (Text) e.widget;

      // Always remove separators and convert to upper case
      e.text = removeSeparators(e.text);
      // Upper-casing comes before the check, so only upper-case forms of letters in the alphabet
      // are accepted.
      e.text = e.text.toUpperCase();
      				
      //Ensure that the input text is a valid alphabet character
      if (!isValidText(e.text)) {
         e.doit = false;
         fireVetoEvent(new VetoEvent(this, true, MessageCatalog.getMsg("SegmentedTextEntry.InvalidCharMsg")));
         return;
      }
      else {
          // A non-veto event is sent after each accepted edit, so a listener can clear an earlier
          // invalid-character message.
          fireVetoEvent(new VetoEvent(this, false, ""));
      }

      // Create the string that would result after a successful
      // commit by Eclipse.
      StringBuilder sb = new StringBuilder(tc.getText());
      // Applies the edit to a copy of the segment's text to see its length before the widget
      // commits it.
      sb = sb.delete(e.start, e.end);
      sb = sb.insert(e.start, e.text);

      // A paste of a whole key into one segment lands here and is spread over all segments.
      if (sb.length() > charsPerSegment) {
         // Overflow situation
         e.doit = false;
         insertVirtual(tc, e.start, e.end, e.text);
      }
   }

   @Override
   public void keyPressed(KeyEvent e) {
      if (e.keyCode == SWT.BS) {
         handleBackspace((Text) e.widget);
      }
      else if (e.keyCode == SWT.ARROW_LEFT) {
         handleArrowLeft((Text) e.widget);
      }
      else if (e.keyCode == SWT.ARROW_RIGHT) {
         handleArrowRight((Text) e.widget);
      }
   }

   /**
    * Applies an edit that overflows its segment to the whole key and
    * redistributes the text across the segments.
    */
   private void insertVirtual(Text tc, int start, int end, String typed) {
      int txtFieldNum = findTextField(tc);
      StringBuilder sb = new StringBuilder(getText());
      // Converts offsets within a segment to offsets in the whole key by adding the characters of
      // the earlier segments. For example, segment index 2, start 3, with 5 and 2 characters before
      // it gives 10.
      int keyOffset = 0;
      for (int i = 0; i < txtFieldNum; i++) {
         keyOffset += txtCtrls[i].getCharCount();
      }
      int actualKeyStart = start + keyOffset;
      int actualKeyEnd = end + keyOffset;
      // The edit is applied to the whole key and setText refills the segments from the start, so
      // each filled segment except the last holds exactly charsPerSegment characters.
      sb = sb.delete(actualKeyStart, actualKeyEnd);
      sb = sb.insert(actualKeyStart, typed);
      setText(sb.toString());

      int nextCaretPos = actualKeyStart + typed.length();
      // Because segments are now full from the start, the caret offset maps directly: at 5 per
      // segment, start 3 plus 10 typed gives 13, which is segment 2, position 3. An offset past
      // the last segment leaves the caret at the end of the last one.
      int nextTxtFieldNum = nextCaretPos / charsPerSegment;
      tc = txtCtrls[txtCtrls.length - 1];
      int caretPos = charsPerSegment;
      if (nextTxtFieldNum < txtCtrls.length) {
         tc = txtCtrls[nextTxtFieldNum];
         caretPos = nextCaretPos % charsPerSegment;
      }

      FocusGrabber fg = new FocusGrabber(tc, caretPos);
      tc.getDisplay().asyncExec(fg);
   }

   private void handleBackspace(Text tc) {
      int txtFieldNum = findTextField(tc);
      // keyPressed runs before the deletion is applied, so this only moves focus when the segment
      // was already empty; a segment emptied by this key is handled in modifyText.
      if (txtFieldNum == 0) {
         return;
      }
      if (tc.getCaretPosition() == 0 && tc.getCharCount() == 0) {
         Text prevTc = txtCtrls[txtFieldNum - 1];
         prevTc.setFocus();
         prevTc.setSelection(charsPerSegment, charsPerSegment);
      }
   }

   private void handleArrowLeft(Text tc) {
      int txtFieldNum = findTextField(tc);
      if (txtFieldNum == 0) {
         return;
      }
      if (tc.getCaretPosition() == 0) {
         Text prevTc = txtCtrls[txtFieldNum - 1];
         prevTc.setFocus();
         // The caret lands just before the last character of the previous segment.
         prevTc.setSelection(charsPerSegment - 1, charsPerSegment - 1);
      }
   }

   private void handleArrowRight(Text tc) {
      int txtFieldNum = findTextField(tc);
      if (txtFieldNum == txtCtrls.length - 1) {
         return;
      }
      // At or past the second-to-last position, Right jumps to the start of the next segment.
      if (tc.getCaretPosition() >= charsPerSegment - 1) {
         Text nextTc = txtCtrls[txtFieldNum + 1];
         nextTc.setFocus();
         nextTc.setSelection(0, 0);
      }
   }

   /**
    * Every character must occur in the alphabet; an empty string passes.
    */
   private boolean isValidText(String text) {
      for (int i = 0; i < text.length(); i++) {
         if (!alphabet.contains(Character.toString(text.charAt(i)))) {
            return false;
         }
      }
      return true;
   }

   /**
    * Returns -1 for a control that is not one of the segments.
    */
   private int findTextField(Text textCtrl) {
      for (int i = 0; i < txtCtrls.length; i++) {
         if (textCtrl == txtCtrls[i]) {
            return i;
         }
      }
      return -1;
   }

   private boolean allSegmentsComplete() {
      for (int i = 0; i < txtCtrls.length; i++) {
         if (txtCtrls[i].getCharCount() < charsPerSegment) {
            return false;
         }
      }

      return true;
   }

   private void fireValidationEvent(ValidationEvent evt) {
      synchronized (listeners) {
         for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).validationEventOccurred(evt);
         }
      }
   }

   private void fireVetoEvent(VetoEvent evt) {
      synchronized (listeners) {
         for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).vetoEventOccurred(evt);
         }
      }
   }
   
   private String removeSeparators(String str) {
      // Trims the ends, then removes each hyphen together with any spaces after it: "ABCDE- FGHIJ"
      // becomes "ABCDEFGHIJ".
      return str.trim().replaceAll("- *", "");
   }

   /**
    * This is a runnable that is used to grab the focus of the specified control
    * and set the caret position.
    */
   private class FocusGrabber implements Runnable {

      private Text txtCtrl;
      private int pos;

      /**
       * Gets an instance of this FocusGrabber for the given control and caret
       * position.
       */
      public FocusGrabber(Text txtCtrl, int pos) {
         this.txtCtrl = txtCtrl;
         this.pos = pos;
      }

      @Override
      public void run() {
         txtCtrl.setFocus();
         txtCtrl.setSelection(pos, pos);
      }

   }
}
