/*
 * Adds the two bike-computer results to the shared base callbacks, both as untyped Object values
 * passed with the FBKApiBikeComputer that produced them.
 */
package com.belnolix.fitblekit.API.BikeComputer;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;

/**
 * Bike computer results.
 */
public interface FBKApiBikeComputerCallBack extends FBKApiBsaeCallBack {
    void getNameList(Object nameList, FBKApiBikeComputer apiBikeComputer);

    void getFitFileData(Object fitData, FBKApiBikeComputer apiBikeComputer);
}
