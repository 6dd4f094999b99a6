// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.cinema.client;

/** The client side of cutscenes: the script running on this client, if any. */
public final class CinemaClient {
    static Object script;

    private CinemaClient() {}
}
