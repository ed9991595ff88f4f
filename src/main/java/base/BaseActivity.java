package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the game's screens. An AppCompatActivity, so the settings dialog offers the language row.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
