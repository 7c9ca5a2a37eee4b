/*
 * Base class for a card-drawing feature: subclasses supply the URL parameter strings and receive
 * the results through the abstract callbacks. Each public method starts a new AsyncTask that reads
 * JSON through JsonUtil in the background and passes the result to a callback on the main thread.
 * The availability check fetches both all cards and owned cards, then copies each owned card_id
 * onto the matching activity entry.
 */
package com.jy.library.util;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DrawCardAction {

	private String drawCardBaseUrl;
	private String allCardsBaseUrl;
	private String ownedCardsBaseUrl;

	public abstract String getOwnCardsUrlParameters();
	public abstract void onFetchOwnedCards(JSONArray jso);	
	public abstract void onFetchCardsAvailability(JSONArray response);
	public abstract String getAllCardsUrlParameters();
	public abstract String getDrawCardUrlParameters(String actityId);
	public abstract void onDrawCardSuccess(JSONObject response);
	public abstract void onDrawCardFailed(JSONObject response);
	
	public DrawCardAction(String allCardsBaseUrl, 
				String ownedCardBaseUrl, 
				String drawCardBaseUrl
				) {
		this.allCardsBaseUrl = allCardsBaseUrl;
		this.ownedCardsBaseUrl = ownedCardBaseUrl;
		this.drawCardBaseUrl = drawCardBaseUrl;
	}

	/**
	 * Each call creates a new task, since an AsyncTask can only be executed once. Like the other
	 * two public methods, it should be called from the main thread.
	 */
	public void fetchCardsAvailability() {
		new CheckAvailableCardsTask().execute();
	}

	public void drawCard(String activityId) {
		new DrawCardTask().execute(activityId);
	}

	public void fetchOwnedCards() {
		new OwnedCardsTask().execute();
	}

	/**
	 * Changes the all-cards array in place and returns it. Each owned entry copies its card_id
	 * onto every all-cards entry with the same activity_id. For example, owned [{activity_id:"7",
	 * card_id:"c3"}] gives the all-cards entry with activity_id "7" a card_id of "c3". A null
	 * all-cards list returns null, a null owned list returns all cards unchanged, and a missing
	 * key ends in null.
	 */
	private JSONArray calculateAvailableCards(JSONArray all_cards_response_jsa, JSONArray response_jsa) {
		if (all_cards_response_jsa == null) {
			all_cards_response_jsa = null;
		} else {
			if (response_jsa != null) {
				try {
					for (int i = 0; i < response_jsa.length(); i++) {
						JSONObject jso_owned = response_jsa.getJSONObject(i);
						for (int j = 0; j < all_cards_response_jsa.length(); j++) {
							JSONObject jso_all = all_cards_response_jsa.getJSONObject(j);
							if (jso_all.getString("activity_id").equals(
									jso_owned.getString("activity_id"))) {
								jso_all.put("card_id", jso_owned
										.getString("card_id"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return all_cards_response_jsa;
	}

	private class DrawCardTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... args) {
			String activity = args[0];
			// The activity id passed to drawCard is the only argument, and the subclass turns it
			// into the query part.
			String url = drawCardBaseUrl + getDrawCardUrlParameters(activity);
			Log.e("", "url = " + url);
			JSONObject jso = JsonUtil.readJsonObjectFromUrl(url);
			return jso;
		}

		@Override
		protected void onPostExecute(JSONObject response) {
			super.onPostExecute(response);
			// A failed request yields null, which also goes to onDrawCardFailed, so
			// implementations must accept a null response. A response with an "error" key also
			// counts as a failure.
			if (response == null) {
				onDrawCardFailed(response);
			} else {
				if(response.has("error")){
					onDrawCardFailed(response);
				}else{
					onDrawCardSuccess(response);
				}
			}
		}
	}
	
	private class CheckAvailableCardsTask extends AsyncTask<Integer, String, JSONArray>{

		@Override
		protected JSONArray doInBackground(Integer... params) {
			// Both requests run one after the other on the same background thread, and the owned
			// list is fetched even if the all-cards request failed.
			String all_cards_url = allCardsBaseUrl + getAllCardsUrlParameters();
			JSONArray all_cards_jsa = JsonUtil
					.readJsonArrayFromUrl(all_cards_url);

			String owned_cards_url = ownedCardsBaseUrl
					+ getOwnCardsUrlParameters();
			JSONArray owned_cards_jsa = JsonUtil
					.readJsonArrayFromUrl(owned_cards_url);
			JSONArray all_cards_with_pickability = calculateAvailableCards(
					all_cards_jsa, owned_cards_jsa);

			return all_cards_with_pickability;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// A null result, from a failed all-cards fetch or a JSON error during the merge, only
			// prints a message, and no callback is made.
			if (result == null) {
				System.out.println("UpdateTask null");
			} else {
				onFetchCardsAvailability(result);
			}
		}
	}

	private class OwnedCardsTask extends AsyncTask<String, String, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			String url = ownedCardsBaseUrl + getOwnCardsUrlParameters();
			JSONArray jso_ownedCards = JsonUtil.readJsonArrayFromUrl(url);
			return jso_ownedCards;
		}

		@Override
		protected void onPostExecute(JSONArray jso_ownedCards) {
			super.onPostExecute(jso_ownedCards);
			// Both branches call onFetchOwnedCards, so the subclass gets null when the request
			// fails.
			if (jso_ownedCards == null) {
				System.out.println("PickedCardsTask null");
				onFetchOwnedCards(jso_ownedCards);
			} else {
				onFetchOwnedCards(jso_ownedCards);
			}
		}

	}

}
