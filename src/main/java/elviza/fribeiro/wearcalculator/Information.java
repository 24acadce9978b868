/*
 * Shows the information screen by inflating its layout when the activity is created; it keeps no
 * state and handles no input.
 */
package elviza.fribeiro.wearcalculator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screen that tells what the app is.
 */
public class Information extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
    }
}
