/*
 * Collects adult, child and infant counts, writes them into static fields of AirlinesActivity, and
 * prefills the inputs from those fields when the screen opens. donePressed requires the adult
 * count and keeps the previous child and infant counts when their inputs are empty. It then sets
 * activityLoad and closes the screen. The three tap handlers each focus one input and raise the
 * soft keyboard.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class ChoosePassengersActivity extends AppCompatActivity {

    EditText adultsEditText, childrensEditText, infantsEditText;
/**
 * Set to true only after every entered count has parsed; nothing in this class sets it back.
 */
public static boolean activityLoad=false;
    public void donePressed(View view){
        // An empty adult entry stops here with a toast, before any count is stored.
        if (adultsEditText.getText().toString().isEmpty()){
            Toast.makeText(this, "Please Enter Number of adults", Toast.LENGTH_SHORT).show();
        } else {
            try {
                AirlinesActivity.adults = Integer.parseInt(adultsEditText.getText().toString());
                // An empty entry leaves the previous child count in place rather than setting it
                // to zero; the same holds for infants below.
                if (!childrensEditText.getText().toString().isEmpty())
                    AirlinesActivity.childrens = Integer.parseInt(childrensEditText.getText().toString());
                if (!infantsEditText.getText().toString().isEmpty())
                    AirlinesActivity.infants = Integer.parseInt(infantsEditText.getText().toString());
                activityLoad=true;
                super.onBackPressed();
            } catch (Exception e){
                Toast.makeText(this, "Please Enter in Numbers", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void adultsPressed(View view){
        // Focus is requested first because the input method shows for the focused view.
        adultsEditText.requestFocus();
        showKeyboard(adultsEditText);
    }

    public void childrensPressed(View view){
        childrensEditText.requestFocus();
        showKeyboard(childrensEditText);
    }

    public void infantsPressed(View view){
        infantsEditText.requestFocus();
        showKeyboard(infantsEditText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_passengers);
        adultsEditText = (EditText) findViewById(R.id.adultsEditText);
        childrensEditText = (EditText) findViewById(R.id.childrensEditText);
        infantsEditText = (EditText) findViewById(R.id.infantsEditText);

        // Zero is read as unset, so a zero count leaves its input empty rather than showing 0.
        if (AirlinesActivity.adults != 0)
            adultsEditText.setText(String.valueOf(AirlinesActivity.adults));
        if (AirlinesActivity.childrens != 0)
            childrensEditText.setText(String.valueOf(AirlinesActivity.childrens));
        if (AirlinesActivity.infants != 0)
            infantsEditText.setText(String.valueOf(AirlinesActivity.infants));

    }

    public void showKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
    public void hideKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
