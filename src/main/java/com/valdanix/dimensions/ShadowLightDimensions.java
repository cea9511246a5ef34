/*
 * Starts the plugin when the server enables it. It loads the config, creates the resource pack,
 * item and dimension managers, registers the event listeners and binds both commands to one
 * executor. On disable it stops the resource pack manager. The managers and the abyssal mob
 * listener are kept in fields and returned by getters, and the static instance lets other classes
 * reach them. Objects are created in a fixed order, so a getter called from an object built later
 * returns the earlier object instead of null.
 */
package com.valdanix.dimensions;

import com.valdanix.dimensions.commands.DimensionCommands;
import com.valdanix.dimensions.listeners.AbyssalMobAbilitiesListener;
import com.valdanix.dimensions.listeners.ArmorEffectsListener;
import com.valdanix.dimensions.listeners.EnshrouderBossListener;
import com.valdanix.dimensions.listeners.LightMobAbilitiesListener;
import com.valdanix.dimensions.listeners.MobSpawningListener;
import com.valdanix.dimensions.listeners.PortalListener;
import com.valdanix.dimensions.listeners.ResourcePackListener;
import com.valdanix.dimensions.listeners.ShadowProtectionListener;
import com.valdanix.dimensions.listeners.StructureLoadListener;
import com.valdanix.dimensions.listeners.WeatherListener;
import com.valdanix.dimensions.managers.DimensionManager;
import com.valdanix.dimensions.managers.ItemManager;
import com.valdanix.dimensions.managers.ResourcePackManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Clase principal del plugin ShadowLightDimensions.
 * Gestiona las dimensiones:
 * - Reino de Sombra
 * - Reino Celestial
 */
public class ShadowLightDimensions extends JavaPlugin {

    /**
     * Static handle assigned at the start of onEnable; getInstance returns null until the first
     * enable has run.
     */
    private static ShadowLightDimensions instance;
    private ItemManager itemManager;
    private DimensionManager dimensionManager;
    private ResourcePackManager resourcePackManager;
    private AbyssalMobAbilitiesListener abyssalMobAbilitiesListener;

    @Override
    public void onEnable() {
        // Set first so that code reached during the rest of startup can already use getInstance.
        instance = this;

        // Configuración
        saveDefaultConfig();
        // saveDefaultConfig writes config.yml only when it is absent, and reloadConfig then reads
        // the file from disk, so the values below come from the file as it now stands.
        reloadConfig();

        // Resource Pack
        getLogger().info("Initializing Resource Pack Manager...");
        resourcePackManager = new ResourcePackManager(this);
        // When resource-pack.url is absent, the URL setter is skipped and the manager is left as
        // constructed.
        if (getConfig().contains("resource-pack.url")) {
            String packUrl = getConfig().getString("resource-pack.url");
            resourcePackManager.setResourcePackUrl(packUrl);
        }

        // Inicializar ItemManager
        getLogger().info("Initializing Custom Items...");
        // ItemManager and DimensionManager are created before any listener or command, so
        // getItemManager and getDimensionManager already return them when those objects are built.
        itemManager = new ItemManager(this);

        // Inicializar DimensionManager
        dimensionManager = new DimensionManager(this);

        // Registrar listeners
        getLogger().info("Registering Listeners...");
        // Every listener is registered with this plugin as its owner, so Bukkit unregisters them
        // all when the plugin is disabled.
        Bukkit.getPluginManager().registerEvents(new PortalListener(this), this);
        Bukkit.getPluginManager().registerEvents(new MobSpawningListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ShadowProtectionListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ArmorEffectsListener(this), this);
        Bukkit.getPluginManager().registerEvents(new StructureLoadListener(this), this);
        Bukkit.getPluginManager().registerEvents(new WeatherListener(this), this);
        getLogger().info("Registering Abyssal Mob Listeners...");
        // Kept in a field so the places that make Screamers start their shriek on this listener.
        abyssalMobAbilitiesListener = new AbyssalMobAbilitiesListener(this);
        Bukkit.getPluginManager().registerEvents(abyssalMobAbilitiesListener, this);
        Bukkit.getPluginManager().registerEvents(new LightMobAbilitiesListener(this), this);
        // Kept in a local variable because the same instance is handed to DimensionCommands below,
        // so Enshrouders spawned by an admin reach the listener that Bukkit is calling.
        EnshrouderBossListener enshrouderListener = new EnshrouderBossListener(this);
        Bukkit.getPluginManager().registerEvents(enshrouderListener, this);

        // Registrar ResourcePackListener solo si el resource pack está disponible
        if (resourcePackManager.isResourcePackAvailable()) {
            // The URL and hash are read from the manager once, at enable time, and passed to the
            // listener as they are at that moment.
            Bukkit.getPluginManager().registerEvents(
                new ResourcePackListener(
                    this,
                    resourcePackManager.getResourcePackUrl(),
                    resourcePackManager.getResourcePackHash()
                ),
                this
            );
            getLogger().info("Resource Pack Listener registrado - se enviará a jugadores al conectar");
        } else {
            getLogger().warning("Resource pack no disponible - ResourcePackListener no fue registrado");
        }

        // Registrar comandos
        getLogger().info("Registering Commands...");
        // One DimensionCommands instance serves both commands. getCommand returns null for a name
        // that is not declared in plugin.yml, so dimension and adminplugin must both be declared
        // there.
        DimensionCommands dimCommands = new DimensionCommands(this);
        dimCommands.setEnshrouderBossListener(enshrouderListener);
        getCommand("dimension").setExecutor(dimCommands);
        getCommand("dimension").setTabCompleter(dimCommands);
        getCommand("adminplugin").setExecutor(dimCommands);
        getCommand("adminplugin").setTabCompleter(dimCommands);

        Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "[ShadowLightDimensions] ¡Plugin activado correctamente!");
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_PURPLE + "-> Reino de Sombra y Reino Celestial listos.");
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "-> Criaturas Abisales: Screamer, Crabby, Enshrouder, Soul Bearer, Sentinel.");
        // Availability is checked again here, so the status line shows the same result that
        // decided whether the listener was registered.
        Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_AQUA + "-> Resource Pack: " + (resourcePackManager.isResourcePackAvailable() ? "Activado" : "Desactivado"));
    }

    @Override
    public void onDisable() {
        // Frees port 8080, so a new enable can serve the resource pack again.
        resourcePackManager.stopEmbeddedServer();
        Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[ShadowLightDimensions] Plugin deshabilitado.");
    }

    public static ShadowLightDimensions getInstance() {
        return instance;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public DimensionManager getDimensionManager() {
        return dimensionManager;
    }

    public ResourcePackManager getResourcePackManager() {
        return resourcePackManager;
    }

    /**
     * Returns null until onEnable has created the listener.
     */
    public AbyssalMobAbilitiesListener getAbyssalMobAbilitiesListener() {
        return abyssalMobAbilitiesListener;
    }
}
