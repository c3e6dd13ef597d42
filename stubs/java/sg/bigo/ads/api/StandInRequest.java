// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: what every ad
// request holds (the slot id and the bid payload), shared by the format requests.
package sg.bigo.ads.api;

abstract class StandInRequest {
    String slotId;
    String bidPayload;
}
