/*
 * Shows the how-to screen by inflating its layout when the activity is created; it holds no state
 * and handles no input.
 */
package elviza.fribeiro.wearcalculator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screen that tells how to use the calculator.
 */
public class HowTo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);
    }
}
