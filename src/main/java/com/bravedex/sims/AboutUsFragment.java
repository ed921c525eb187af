/*
 * Shows an about page in a WebView under a modal progress dialog, which the Chrome client closes
 * once the page reports full progress.
 */
package com.bravedex.sims;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AboutUsFragment extends Fragment{

    private WebView aboutUsWebView;
    private ProgressDialog webViewLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.fragment_about_us, container, false);
        aboutUsWebView=(WebView)view.findViewById(R.id.about_us_web_view);
        ((MainAppActivity)getActivity()).getSupportActionBar().setTitle("About Us");
        // The dialog opens before the load starts and can be cancelled with back, so the user is
        // not held if the page never reaches full progress.
        webViewLoader=new ProgressDialog(getContext());
        webViewLoader.setMessage("Loading...");
        webViewLoader.setCancelable(true);
        webViewLoader.show();
        startWebView("http://portal.example/Home/About");
        return view;
    }

    private void startWebView(String url) {
        aboutUsWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100 and only the final value closes the dialog, so a
                // page that stops short leaves it up until the user cancels it.
                if(newProgress==100)
                    webViewLoader.dismiss();

            }
        });

        aboutUsWebView.loadUrl(url);
        aboutUsWebView.getSettings().setJavaScriptEnabled(true);
        aboutUsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        aboutUsWebView.getSettings().setLoadsImagesAutomatically(true);
    }
}
