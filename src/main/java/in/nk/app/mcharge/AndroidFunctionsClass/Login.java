package in.nk.app.mcharge.AndroidFunctionsClass;

import android.app.Activity;

public class Login extends Activity
{

   
}
