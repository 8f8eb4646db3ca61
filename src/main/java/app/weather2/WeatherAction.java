/*
 * Lists the tool's requests and results as enum constants whose positions are part of the
 * contract, because code elsewhere compares ordinal numbers rather than names.
 */
package app.weather2;

/**
 * The street view tool's requests and results. The screens switch on some ordinals, so the order
 * is fixed: GetWeatherGPSInfoDone 2, UpdateUnits 8, GetAddressSelneLixDone 11, RemovePinsFromMap 18,
 * Delete 19, Rename 20, RenameDone 21, PrepareNavigate 22, Navigate 23.
 */
public enum WeatherAction {
    GetWeather,
    GetWeatherCrossPointDone,
    GetWeatherGPSInfoDone,
    GetWeatherYourLocationDone,
    GetWeatherDroppedPinDone,
    GetAddress,
    GetAddressCrossPointDone,
    GetAddressYourLocationDone,
    UpdateUnits,
    GetAltitude,
    GetAltitudeCrossPointDone,
    /**
     * Sits among the altitude constants; moving it, or adding a constant above it, changes ordinal
     * 11 and every later ordinal, including those the screens switch on.
     */
    GetAddressSelneLixDone,
    GetAltitudeDroppedPinDone,
    GetAltitudeYourLocationDone,
    Share,
    SMS,
    ShowToastMsg,
    TellFriend,
    RemovePinsFromMap,
    Delete,
    Rename,
    RenameDone,
    PrepareNavigate,
    Navigate
}
