package app.balance

typealias StateHolder = app.state.StateHolder
