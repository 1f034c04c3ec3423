// The map page's functions that WebAddressSelectionMapFragment calls, over the map provider that
// the page defines (selecionar_endereco_google.html or selecionar_endereco_bing.html). The page
// reports back through the app's jsInterface.
var mapKey = null, points = [], pointsImg = null, hasDestination = false;

function setChaveDoMapa(key) { mapKey = key; }

function loadMap(platform, pointsList, pointsImage) {
    points = pointsList || [];
    pointsImg = pointsImage;
    var script = document.createElement('script');
    script.src = provider.scriptUrl(mapKey);
    document.head.appendChild(script);
}

// Called by the provider's script once it has loaded.
function initMap() {
    provider.create(document.getElementById('map'));
    points.forEach(function (p) { provider.marker(p.lat, p.lng, p.name, pointsImg, 'point'); });
    provider.onMoved(reportPosition);
    provider.onDrag(function () { if (hasDestination) jsInterface.notifyDragDisabled(); });
    jsInterface.mapOnLoad();
}

// Metres from the centre to the corner of the map shown.
function radius() {
    var a = provider.center(), b = provider.corner(), rad = Math.PI / 180;
    var h = Math.pow(Math.sin((b.lat - a.lat) * rad / 2), 2)
        + Math.cos(a.lat * rad) * Math.cos(b.lat * rad) * Math.pow(Math.sin((b.lng - a.lng) * rad / 2), 2);
    return 2 * 6371000 * Math.asin(Math.sqrt(h));
}

function reportPosition() {
    var c = provider.center();
    jsInterface.setCurrentZoom(provider.zoom());
    jsInterface.setCurrentRadius(radius());
    if (!hasDestination) jsInterface.setCurrentPosition('(' + c.lat + ',' + c.lng + ')');
}

function showOrigin(lat, lng, animate, zoom) {
    hasDestination = false;
    provider.clear('route');
    provider.setDraggable(true);
    provider.setView(lat, lng, zoom);
}

// The map stays on the route, and can't be dragged, while a destination is shown.
function showOriginAndDestination(originLat, originLng, destinationLat, destinationLng) {
    hasDestination = destinationLat !== null;
    provider.clear('route');
    if (originLat !== null) provider.marker(originLat, originLng, 'Origem', null, 'route');
    if (hasDestination) {
        provider.marker(destinationLat, destinationLng, 'Destino', null, 'route');
        provider.fit(originLat, originLng, destinationLat, destinationLng);
    }
    provider.setDraggable(!hasDestination);
}

function showTaxis(taxis) {
    provider.clear('taxi');
    taxis.forEach(function (t) { provider.marker(t.lat, t.lng, t.id, null, 'taxi'); });
}

function zoomIn() { provider.setZoom(provider.zoom() + 1); }

function zoomOut() { provider.setZoom(provider.zoom() - 1); }

function getCurrentZoom() { jsInterface.setCurrentZoom(provider.zoom()); }

function getCurrentRadius() { jsInterface.setCurrentRadius(radius()); }

function getDataForRadarAndExecute() {
    var c = provider.center();
    jsInterface.updateRadar(provider.zoom(), c.lat, c.lng, radius());
}
