package com.valdanix.dimensions.listeners;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.managers.DimensionManager;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.ThunderChangeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

/**
 * Mantiene el clima fijo de las dimensiones: tormenta eléctrica en Sombra y cielo despejado en
 * Luz. Only changes away from that weather are cancelled, so DimensionManager's own calls on a
 * rebuild and every other world are left alone.
 */
public class WeatherListener implements Listener {

    private final ShadowLightDimensions plugin;

    public WeatherListener(ShadowLightDimensions plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onWeatherChange(WeatherChangeEvent event) {
        // toWeatherState is true for rain, so Shadow may start raining and Light may clear, but
        // not the reverse.
        if (undoesFixedWeather(event.getWorld(), event.toWeatherState())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onThunderChange(ThunderChangeEvent event) {
        // The same rule applies to thunder: Shadow keeps it and Light never gets it.
        if (undoesFixedWeather(event.getWorld(), event.toThunderState())) {
            event.setCancelled(true);
        }
    }

    /** Sombra turning clear or Luz turning to rain or thunder. */
    private boolean undoesFixedWeather(World world, boolean toStorm) {
        DimensionManager dimensionManager = plugin.getDimensionManager();
        // Worlds that are neither Shadow nor Light always give false.
        return (dimensionManager.isShadowWorld(world) && !toStorm)
                || (dimensionManager.isLightWorld(world) && toStorm);
    }
}
