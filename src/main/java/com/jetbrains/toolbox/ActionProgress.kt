package com.jetbrains.toolbox

/**
 * Progress of a running action, such as a download.
 */
interface ActionProgress
