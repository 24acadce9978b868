/*
 * Runs a calculator screen whose eleven keys switch between digit and operator captions. Each key
 * press goes into an Expression, and the screen repaints a result label and background color from
 * it. In digit mode a caption is appended as typed. In operator mode it goes through
 * Expression.handleInput, and the keys flip back to digits. Views are looked up lazily by
 * bindViews, so handlers that touch them call it first, and refreshDisplay resets the history
 * cursor to the end, from which the previous and next handlers step through saved inputs.
 */
package elviza.fribeiro.wearcalculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import elviza.fribeiro.wearcalculator.engine.Expression;

public class Calculator extends AppCompatActivity {

    /**
     * Package-visible so GestureHandler feeds gestures into the same expression that the key
     * handlers use.
     */
    Expression expression;

    private final DecimalFormat decimalFormat = new DecimalFormat("##.000");
    /**
     * Cursor into the expression history. refreshDisplay sets it to the history size, one past the
     * last entry, so browsing back after any refresh starts from the newest input.
     */
    private int historyIndex;
    private TextView resultLabel;
    private RelativeLayout mainLayout;
    private GestureDetector gestureDetector;

    /**
     * 0 shows digit captions and 1 shows operator captions; toggleButtonLabels flips it and
     * relabels the keys.
     */
    private int shiftMode;
    private Boolean viewsBound;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;
    private Button fifthButton;
    private Button sixthButton;
    private Button seventhButton;
    private Button eighthButton;
    private Button ninthButton;
    private Button tenthButton;
    private Button eleventhButton;

    public Calculator() {
        historyIndex = 0;
        // Replaced by a new Expression again in initState when onCreate runs.
        expression = new Expression();
    }

    public void onClick(View view) {

        bindViews();

        String buttonCaption = ((Button) view).getText().toString();

        // In digit mode a just-evaluated result is cleared before the digit is appended, so typing
        // starts a new expression. In operator mode the result is kept so the operator applies to
        // it, and the keys return to digits after one operator.
        switch (shiftMode) {
            case 0:
                resetEntry(true);
                expression.appendInput(buttonCaption);
                break;

            case 1:
                resetEntry(false);
                expression.handleInput(buttonCaption);
                toggleButtonLabels();
                break;
        }

        refreshDisplay();
    }

    /**
     * Maps the expression's color index to a background: 0 is red for a failed evaluation, 1 is
     * green for a successful one, and any other value is gray.
     */
    private void applyBackgroundColor(int colorIndex) {
        switch (colorIndex) {
            case 0:
                mainLayout.setBackgroundColor(Colors.RED);
                break;
            case 1:
                mainLayout.setBackgroundColor(Colors.GREEN);
                break;
            default:
                mainLayout.setBackgroundColor(Colors.GRAY);
                break;
        }
    }

    private void setupGestures(Context context) {
        gestureDetector = new GestureDetector(this, new GestureHandler(this));
    }

    /**
     * Acts only when the entry was just evaluated. A true clearInput clears the input and false
     * keeps it. Either way the state returns to ready and gray.
     */
    private void resetEntry(Boolean clearInput) {
        if (expression.getState() == 0) {
            if (clearInput) {
                expression.clearInput();
            }
            expression.markReady();
            refreshDisplay();
        }
    }

    private void initState() {
        shiftMode = 0;
        viewsBound = false;
        historyIndex = 0;
        expression = new Expression();
    }

    /**
     * Views are looked up lazily on the first click or touch, each only while it is still null.
     * Handlers that use the views call this first.
     */
    private void bindViews() {
        if (!viewsBound) {
            if (mainLayout == null) {
                mainLayout = findViewById(R.id.mainLayout);
            }
            if (resultLabel == null) {
                resultLabel = findViewById(R.id.labelResult);
            }
            if (firstButton == null) {
                firstButton = findViewById(R.id.button1);
            }
            if (secondButton == null) {
                secondButton = findViewById(R.id.button2);
            }
            if (thirdButton == null) {
                thirdButton = findViewById(R.id.button3);
            }
            if (fourthButton == null) {
                fourthButton = findViewById(R.id.button4);
            }
            if (fifthButton == null) {
                fifthButton = findViewById(R.id.button5);
            }
            if (sixthButton == null) {
                sixthButton = findViewById(R.id.button6);
            }
            if (seventhButton == null) {
                seventhButton = findViewById(R.id.button7);
            }
            if (eighthButton == null) {
                eighthButton = findViewById(R.id.button8);
            }
            if (ninthButton == null) {
                ninthButton = findViewById(R.id.button9);
            }
            if (tenthButton == null) {
                tenthButton = findViewById(R.id.button10);
            }
            if (eleventhButton == null) {
                eleventhButton = findViewById(R.id.button11);
            }
        }
    }

    /**
     * The buttons must already be bound by bindViews, since both relabel methods call setText on
     * them.
     */
    private void toggleButtonLabels() {
        switch (shiftMode) {

            case 0:
                shiftMode = 1;
                setOperatorLabels();
                break;
            case 1:
                shiftMode = 0;
                setNumericLabels();
                break;
        }
    }

    private void setNumericLabels() {
        firstButton.setText("1");
        secondButton.setText("2");
        thirdButton.setText("3");
        fourthButton.setText("4");
        fifthButton.setText("5");
        sixthButton.setText("6");
        seventhButton.setText("7");
        eighthButton.setText("8");
        ninthButton.setText("9");
        tenthButton.setText("0");
        eleventhButton.setText("+/-*");
    }

    private void setOperatorLabels() {
        firstButton.setText("+");
        secondButton.setText("-");
        thirdButton.setText("/");
        fourthButton.setText("*");
        fifthButton.setText("(");
        sixthButton.setText(")");
        seventhButton.setText("^");
        ninthButton.setText("sin");
        eighthButton.setText("cos");
        tenthButton.setText("<");
        eleventhButton.setText("0-9");
    }

    /**
     * Package-visible for GestureHandler. Resetting historyIndex here means any edit ends history
     * browsing.
     */
    final void refreshDisplay() {
        historyIndex = expression.getHistorySize();
        resultLabel.setText(expression.getDisplayText());
        applyBackgroundColor(expression.getColorIndex());
    }

    /**
     * Loads the entry at historyIndex as editable input, in gray and in ready state. Because the
     * state is not 0, the next digit appends to the entry instead of replacing it.
     */
    private void showHistoryEntry() {
        expression.setCurrentInput(expression.getHistoryEntry(historyIndex));
        resultLabel.setText(expression.getDisplayText());
        expression.setColorIndex(2);
        expression.setState((short) 1);
        applyBackgroundColor(expression.getColorIndex());
    }

    public void onClickChangeAction(View view) {
        bindViews();
        toggleButtonLabels();
    }

    public void onClickClearAll(View view) {
        bindViews();
        expression.clearInput();
        refreshDisplay();
    }

    public void onClickGetResult(View view) {
        bindViews();
        expression.evaluate();
        refreshDisplay();
    }

    public void onClickNext(View view) {
        // Steps toward newer entries only while one exists past the cursor. Example: with 3
        // entries and the cursor at 1, it moves to 2; at 2 it stops.
        if (historyIndex < (expression.getHistorySize() - 1) && historyIndex >= 0) {
            historyIndex++;
            showHistoryEntry();
        }
    }

    public void onClickPrevious(View view) {
        // Accepts a cursor equal to the history size, as left by a refresh, so the first press
        // shows the newest entry. Example: with 3 entries the cursor goes 3 to 2 to 1 to 0 and
        // then stops.
        if (historyIndex <= expression.getHistorySize() && historyIndex > 0) {
            historyIndex--;
            showHistoryEntry();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        // Resets the mode, history cursor and expression; views stay unbound until the first click
        // or touch.
        initState();
        // The detector must exist before onTouchEvent can run.
        setupGestures(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_calculator, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_information) {
            startActivity(new Intent(Calculator.this, Information.class));
            return true;
        } else if (id == R.id.action_how_to) {
            startActivity(new Intent(Calculator.this, HowTo.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Gesture callbacks call refreshDisplay, which needs resultLabel and mainLayout, so the
        // views are bound before the event reaches the detector.
        bindViews();

        // Events the detector consumes skip the activity's default touch handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
