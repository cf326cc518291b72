/*
 * Loads banner data for advert zones. makeFeedRequest sends the zone URL with the zone's string
 * ident as the request ident. The receiver maps that ident back to a zone, trims the result, and
 * passes it to each stored callback. startImpl and stopImpl are empty, so the running flag alone
 * decides whether requests are sent.
 */
package eu.ralravik.RalraVik_cz.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.view.AdvertZone;

public class BannerLoader extends AbstractUpdater<BannerLoader.Callbacks>{

	static public class Callbacks extends AbstractUpdater.Callbacks{

		@Override
		public String getIdentityKey() {
			// Because the key is constant, every instance matches any other, and adding a new one
			// replaces the stored entry.
			return "BannerLoader";
		}

        public void onZoneDone(AdvertZone.Type zoneIdent, String data){
			
		}
	}

	@Override
	public void startImpl() {

	}

	@Override
	public void stopImpl() {

	}

    public void makeFeedRequest(AdvertZone.Type zone){
		// A null zone is ignored. Banners use normal priority instead of the repeat-on-fail
		// default.
		if(zone != null) makeRequest(Config.get(Config.Keys.LINK_BANNER)+zone.getId(),zone.getStrIdent(),null,DownloadService.PRIORITY_LEVEL_NORMAL);
	}

    @Override
    protected BroadcastReceiver createBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    int resultCode = data.getInt(DownloadService.RESULT_CODE);
                    final AdvertZone.Type zone = AdvertZone.Type.getByIdent(data.getString(DownloadService.REQUEST_IDENT));
					String banners = DownloadService.getResultFromMemory(intent);

                    // Only RESULT_OK reaches the callbacks. A 20-character result keeps characters
                    // 9 to 17.
                    if (resultCode == Activity.RESULT_OK) {
						// strip the wrapper around the payload
						banners = banners.substring(9, banners.length()-2);
                        runOnZoneDoneCallbacks(zone, banners);
                    }

                }
            }
        };
    }

	protected void runOnZoneDoneCallbacks(AdvertZone.Type zone, String data) {
		for(Callbacks cb : callbacks){
			cb.onZoneDone(zone, data);
		}
	}
}
