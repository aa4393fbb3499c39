/*
 * Hosts the login fragment and finishes with RESULT_OK once the user is logged in. create reads
 * the Widget from the intent, sets its title and builds the fragment container in code. It adds a
 * FragmentLoginForm only when none is already attached there, passing the endpoint parsed from the
 * widget XML, the app id as USER_ID and the device's ANDROID_ID. The activity registers itself as
 * the logged-in listener each time create runs, and offers Back to the fragment first.
 */
package com.peldelin.u1835438p2213847.LoginForm;

import android.os.Bundle;
import android.provider.Settings;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.widget.FrameLayout;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Statics;
import com.peldelin.sdk.android.Widget;
import com.peldelin.u1835438p2213847.R;
import com.peldelin.u1835438p2213847.xmlconfiguration.LoginForm;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Hosts {@link FragmentLoginForm}: hands it the login form configuration from the widget XML
 * (&lt;data&gt;&lt;endpoint&gt;, a path on Statics.BASE_DOMEN or a full URL), the app id and the device id,
 * hands Back to it, and closes with RESULT_OK once the user is logged in.
 */
public class LoginFormActivity extends AppBuilderModuleMainAppCompat implements FragmentLoginForm.OnLoggedInListener {

    private FragmentLoginForm fragment;

    @Override
    public void create() {
        Widget widget = (Widget) getIntent().getSerializableExtra("Widget");
        setTopBarTitle(widget.getTitle());
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.login_form_container);
        setContentView(container);
        // After recreation the fragment manager has already restored the fragment with its
        // arguments; adding another would stack two forms.
        fragment = (FragmentLoginForm) getSupportFragmentManager().findFragmentById(R.id.login_form_container);
        if (fragment == null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("CONFIG_LOGIN_FORM", new LoginForm(endpoint(widget.getPluginXmlData())));
            arguments.putString("USER_ID", Statics.appId);
            arguments.putString("DEVICE_ID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            fragment = new FragmentLoginForm();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.login_form_container, fragment).commit();
        }
        // Set on both paths, so a restored fragment also reports to this activity instance.
        fragment.setOnLoggedInListener(this);
    }

    /**
     * Collects the trimmed text of each endpoint element directly under the data root; several
     * such elements are concatenated. A parse error is printed, and whatever was collected is
     * still used. A value starting with http is kept as is; otherwise, for example "/api/login",
     * it becomes Statics.BASE_DOMEN followed by "/api/login".
     */
    private static String endpoint(String xml) {
        final StringBuilder endpoint = new StringBuilder();
        RootElement root = new RootElement("data");
        root.getChild("endpoint").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                endpoint.append(text.trim());
            }
        });
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // android.sax matches elements by namespace URI and local name, which the parser
            // reports only in namespace-aware mode.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(root.getContentHandler());
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return endpoint.toString().startsWith("http") ? endpoint.toString() : Statics.BASE_DOMEN + endpoint;
    }

    @Override
    public void onLoggedIn() {
        // onLoggedIn may arrive from a background thread, so setResult and finish run on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only when the fragment does not consume Back does the default close this activity.
        if (!fragment.handledBack()) {
            super.onBackPressed();
        }
    }
}
