/*
 * Activity that inflates the login layout and puts a Signinfr fragment in its frame on first
 * creation.
 */
package in.nk.app.mcharge;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.nk.app.mcharge.Fragments.Signinfr;

/**
 * Sign-in screen: hosts Signinfr, which logs in and opens Dashboard.
 */
public class Login extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // On recreation the fragment manager restores the fragment that is already there, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.loginframe, new Signinfr()).commit();
        }
    }
}
