/*
 * Loads one broker's logo in the background and applies it to the list. doInBackground hands off
 * to loadLogo, which reads a bitmap from the broker's logo address. onPostExecute passes the
 * result to applyLogo on the UI thread. applyLogo stores the image on the broker, saves the broker
 * through the broker service and refreshes the adapter.
 */
package com.telvevan.trading.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.bravetia.syas.core.ACM.request.ImageRequest;
import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.service2.BrokerService;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.model.broker.BrokerInfo;
import com.telvevan.trading.streaming.StreamWorker;

import java.io.IOException;

class BrokerLogoLoader extends AsyncTask<Void, Void, Bitmap> {
	private BrokerInfo broker;
	private BaseAdapter adapter;
	public BrokerLogoLoader(BaseAdapter l, BrokerInfo b) {
		broker = b;
		adapter = l;
	}

    protected Bitmap loadLogo(Void ... params) {
        Bitmap bmp = null;
        // A null or empty address skips the request, and a read that throws IOException also
        // yields null.
        if(broker.getLogoAddress() != null && broker.getLogoAddress().length() > 0) {
            ImageRequest urlSource = StreamWorker.createConnection(broker.getLogoAddress());
            try {
                bmp = urlSource.getBitmap();
            } catch (IOException e) {
            }
        }
        return bmp;
    }

	protected void applyLogo(Bitmap logo) {
		// A null bitmap changes nothing; a failed save is ignored, and the adapter is still
		// refreshed.
		if(logo != null) {
			broker.setBrokerImage(logo);
			BrokerService service = AppConfig.getStockManager().getBrokerService();
			try {
				service.saveBroker(broker);
			} catch (ServiceException e) {
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Bitmap doInBackground(Void ... v) {
		return loadLogo(v);
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		applyLogo(bmp);
	}
}
