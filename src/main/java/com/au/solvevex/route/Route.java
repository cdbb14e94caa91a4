package com.au.solvevex.route;

/*
 * The route type RouteActivity declares (its routeObj field); nothing reads or fills it, so it holds
 * nothing. The route itself comes from GMapV2GetRouteDirection.
 */
public class Route {
}
