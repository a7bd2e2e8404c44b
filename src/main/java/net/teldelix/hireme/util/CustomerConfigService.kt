package net.teldelix.hireme.util

import javax.inject.Inject

class CustomerConfigService @Inject
constructor()
