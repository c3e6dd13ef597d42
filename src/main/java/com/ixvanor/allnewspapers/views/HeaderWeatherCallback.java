package com.ixvanor.allnewspapers.views;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvanor.allnewspapers.utils.WeatherManager;

/**
 * The weather of the drawer header: the answer is kept and shown on the main thread, the city with
 * its lowest and highest temperature and the icon of the condition, or the error's text.
 */
public final class HeaderWeatherCallback implements WeatherManager.WeatherCallback {
    final TextView weatherText;
    final ImageView weatherIcon;
    String text;
    String condition;

    HeaderWeatherCallback(TextView weatherText, ImageView weatherIcon) {
        this.weatherText = weatherText;
        this.weatherIcon = weatherIcon;
    }

    @Override
    public void onWeatherReceived(String cityName, int minTemp, int maxTemp, String condition) {
        this.text = cityName + " " + minTemp + "° / " + maxTemp + "°";
        this.condition = condition;
        weatherText.post(new ListNewsPapersTaskRunnable(this, weatherText, weatherIcon, 2));
    }

    @Override
    public void onWeatherError(String error) {
        this.text = error;
        this.condition = null;
        weatherText.post(new ListNewsPapersTaskRunnable(this, weatherText, weatherIcon, 2));
    }

    static void updateTextAndImage(HeaderWeatherCallback callback, TextView textView, ImageView imageView) {
        textView.setText(callback.text);
        if (callback.condition != null) {
            imageView.setImageResource(WeatherManager.getWeatherIcon(callback.condition));
        }
    }
}
