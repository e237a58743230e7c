package server;

import static server.ReplacementServer.ok;

/** Option catalogs from the seed: cities, filter options, product options. */
public class CatalogActs {

    public static void register(ReplacementServer s) {
        s.act("ads_district", r -> ok(r.state.ads_district));
        s.act("area_search", r -> ok(r.state.area_search));
        s.act("area_mdk", r -> ok(r.state.area_mdk));
    }
}
