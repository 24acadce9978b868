/*
 * Keeps the text being typed, a history of earlier inputs, a state flag and a color index that
 * Calculator turns into a background. Typing, operators and clearing go back to ready state 1 with
 * color index 2. evaluate hands the text to exp4j, saves the raw text to history and replaces it
 * with the formatted result, leaving state 0 with color 1, or color 0 when evaluation throws.
 * History is capped at ten entries, and the oldest is dropped first.
 */
package elviza.fribeiro.wearcalculator.engine;

import net.objecthunter.exp4j.ExpressionBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import elviza.fribeiro.wearcalculator.Colors;

/**
 * Manages mathematical expressions, including input, history, evaluation, and display state.
 */
public class Expression {
    private final DecimalFormat formatter = new DecimalFormat("##.000");
    private short scrollPosition = 0;
    /**
     * Cap on history entries; saveToHistory evicts the oldest once the cap is reached.
     */
    private short maxHistorySize = 10;

    private String currentInput;
    private List<String> history;
    /**
     * 1 while editing, 0 just after an evaluation. Calculator clears a fresh result on the next
     * digit only in state 0.
     */
    private short state;
    private int colorIndex;
    private ExpressionBuilder evaluator;

    public Expression() {
        currentInput = "";
        history = new ArrayList<>();
        state = 1;
        colorIndex = Colors.GRAY;
    }

    /**
     * The state becomes 0 and the color index is 1 on success, 0 on failure.
     */
    private void setEvaluatedState(int colorIndex) {
        this.state = 0;
        this.colorIndex = colorIndex;
    }

    public String getHistoryEntry(int index) {
        return history.get(index);
    }

    public String appendInput(String input) {
        markReady();
        currentInput += input;
        return currentInput;
    }

    public void saveToHistory() {
        // Example: with ten entries, the one at index 0 is removed before the new one is added, so
        // the size stays ten. Duplicates and empty strings are stored as given.
        if (history.size() == maxHistorySize) {
            history.remove(0);
        }
        history.add(currentInput);
    }

    public void setState(short state) {
        this.state = state;
    }

    public String appendAndRecord(String input) {
        currentInput = appendInput(input);
        saveToHistory();
        return currentInput;
    }

    public void clearInput() {
        // The text being cleared is saved first, so it can still be browsed in history.
        saveToHistory();
        currentInput = "";
        markReady();
    }

    public void setColorIndex(int index) {
        this.colorIndex = index;
    }

    public void deleteLast() {
        short inputLength = (short) currentInput.length();
        // On empty input the end index is 0, so the text stays empty.
        currentInput = currentInput.substring(0, inputLength > 0 ? inputLength - 1 : 0);
        markReady();
    }

    public void handleInput(String selected) {
        switch (selected) {
            case "=":
                evaluate();
                break;
            case "/":
            case "*":
            case "^":
                // "/", "*" and "^" are ignored on empty input. "+", "-", the functions and any
                // other caption fall to the default branch and are appended even when the input is
                // empty.
                if (!"".equals(currentInput)) {
                    currentInput = appendAndRecord(selected);
                }
                break;
            case "C":
                clearInput();
                break;
            case "<":
                deleteLast();
                break;
            case "sin":
            case "cos":
            case "-":
            case "+":
            default:
                currentInput = appendAndRecord(selected);
                break;
        }
    }

    public void markReady() {
        state = 1;
        colorIndex = 2;
    }

    public void setCurrentInput(String input) {
        currentInput = input;
    }

    public void evaluate() {
        try {
            // Empty input changes nothing, not even the state or the color.
            if (!currentInput.isEmpty()) {
                evaluator = new ExpressionBuilder(currentInput);
                // The raw expression goes to history before it is replaced by its result; a throw
                // from the builder leaves the typed text in place.
                saveToHistory();
                // The pattern gives three decimals with the locale's separator. The separator
                // becomes a dot, a missing leading zero is restored and an all-zero fraction is
                // dropped. Example: 0.5 formats as ".500" and becomes "0.500"; 4 formats as
                // "4.000" and becomes "4".
                currentInput = formatter.format(evaluator.build().evaluate())
                        .replace(',', '.')
                        .replaceFirst("^\\.", "0.")
                        .replaceFirst("^-\\.", "-0.")
                        .replaceFirst("\\.0+$", "");
                setEvaluatedState(1);
            }
        } catch (Exception e) {
            setEvaluatedState(0);
        }
    }

    public int getHistorySize() {
        return history.size();
    }

    public String getDisplayText() {
        short inputLength = (short) currentInput.length();
        scrollPosition = 0;

        // Long input shows only its last 70 characters after an ellipsis. Example: 100 characters
        // show "..." plus characters 30 to 99.
        if (inputLength < 70) {
            return currentInput;
        }

        return "..." + currentInput.substring(inputLength - 70, inputLength);
    }

    public short getState() {
        return state;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }
}
