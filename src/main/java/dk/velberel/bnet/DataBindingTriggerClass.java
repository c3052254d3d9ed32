/*
 * An empty class that exists to carry the @BindingBuildInfo annotation.
 */
package dk.velberel.bnet;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {}
